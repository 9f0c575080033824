/*
 * Manages the on-disk log cache. Each log type gets a directory under the app's files dir holding
 * numbered bucket files ("1", "2", ...). getCacheFileName picks a bucket, writeFile and
 * writeToNextCacheFile fill buckets, isFileOverFlow measures them against
 * CollectConfig.CACHE_FILE_SIZE, and readCache turns one back into a JSONArray. Bucket numbers
 * only grow, and once the gap between the highest and lowest number reaches
 * CollectConfig.CACHE_FILE_COUNT the lowest bucket is deleted. Long-valued state goes through
 * saveInSp into the "iflytek_collect_state" preferences.
 */
package com.iflytek.collector.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.collector.common.util.CollectUtil;
import com.iflytek.collector.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheManager {
	private static final String TAG = "Collector";
	public static final String TYPE_FREE_LOG = "freelog";
	public static final String TYPE_TEST_FREE_LOG = "testfreelog";
	public static final String TYPE_SALOG = "salog";
	public static final String TYPE_TEST_SALOG = "testsalog";

	/**
	 * 判断文件是否满了
	 * 
	 * @param filePath
	 * @return true-文件大小已经超过阈值 false-文件不存在或者文件未超过阈值
	 */
	public static boolean isFileOverFlow(String filePath) {
		return isFileOverFlow(new File(filePath));
	}

	/**
	 * 将文件内容读取出来
	 * 
	 * @param filePath
	 * @return
	 */
	public static String readFile(String filePath) {
		return readFile(new File(filePath));
	}

	/**
	 * 将文件内容读取出来
	 * 
	 * @param file
	 * @return
	 */
	public static String readFile(File file) {
		// A missing path, a directory or any read failure gives null, while an existing empty file
		// gives an empty string.
		if (file.exists() && file.isFile()) {
			FileInputStream is = null;
			InputStreamReader read = null;
			StringWriter write = null;
			try {
				is = new FileInputStream(file);
				read = new InputStreamReader(is);
				// Copies the file in 1024-char chunks using the platform default charset, since
				// the InputStreamReader is built without one.
				char[] c = new char[1024];
				write = new StringWriter();
				int len;
				while ((len = read.read(c)) != -1) {
					write.write(c, 0, len);
				}
				return write.toString();
			} catch (FileNotFoundException e1) {
				Logger.d(TAG, "no cache file");
			} catch (Throwable t) {
				Logger.e(TAG, "read from local file error. ", t);
			} finally {
				CollectUtil.close(is);
				CollectUtil.close(read);
				CollectUtil.close(write);
			}
		}
		return null;
	}

	/**
	 * 判断文件是否满了
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isFileOverFlow(File file) {
		// The threshold is inclusive: a file exactly CACHE_FILE_SIZE bytes long already counts as
		// full.
		return file.exists() && file.isFile() && file.length() >= CollectConfig.CACHE_FILE_SIZE;
	}

	/**
	 * 删除缓存文件
	 * 
	 * @param cachePath
	 *            "/1"或 "/2"或 ...
	 */
	public static void deleteFile(String cachePath) {
		if (!TextUtils.isEmpty(cachePath)) {
			new File(cachePath).delete();
		}
	}

	/**
	 * 得到当前可用的缓存文件名称
	 * 
	 * @param context
	 * @param cachePath
	 * @return
	 */
	public static String getCacheFileName(Context context, String cachePath) {
		// The argument is a type subdirectory name; from here on cachePath holds the full
		// directory path. A missing directory is created and bucket 1 is returned without
		// scanning.
		cachePath = context.getFilesDir() + "/" + cachePath;
		File fileCache = new File(cachePath);
		if (!fileCache.exists()) {
			fileCache.mkdirs();
			return cachePath + "/1";
		}

		// max starts at 1 so an empty directory, or one holding only non-numeric names, still
		// yields bucket 1; min then stays Integer.MAX_VALUE, making max - min negative so nothing
		// is deleted.
		int max = 1;
		int min = Integer.MAX_VALUE;
		File oldestCachefile = null;

		// 遍历文件目录找到等待数最大和最小的，重要基准
		File[] caches = fileCache.listFiles();
		if ((caches != null) && (caches.length > 0)) {
			int num = 0;
			for (File fileBucket : caches) {
				if (fileBucket.isFile()) {
					try {
						// Names that aren't integers throw here and are skipped by the catch.
						num = Integer.valueOf(fileBucket.getName());
						if (max < num) {
							max = num;
						}
						if (min > num) {
							min = num;
							oldestCachefile = fileBucket;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Example: buckets 3..7 with CACHE_FILE_COUNT 4 give 7 - 3 = 4, so bucket 3 is deleted and
		// ".../7" is returned; the current highest bucket is reused, not a new one.
		if (needDeleteOldestCache(min, max)) {
			if ((oldestCachefile != null) && oldestCachefile.exists()) {
				// 删除最老的桶
				Logger.i(TAG, "available size is too small, delete oldest cache file");
				oldestCachefile.delete();
			}
		}
		return cachePath + "/" + max;
	}

	public static SharedPreferences getStateSp(Context context) {
		return context.getSharedPreferences("iflytek_collect_state", Context.MODE_PRIVATE);
	}

	private static boolean needDeleteOldestCache(int min, int max) {
		return (max - min) >= CollectConfig.CACHE_FILE_COUNT;
	}

	/**
	 * 读取缓存文件数据
	 * 
	 * @param filePath
	 * @return 缓存的json对象数组
	 */
	public static synchronized JSONArray readCache(String filePath) {

		try {
			String jsonStr = readFile(filePath);
			// Length must exceed 1 because the first character is dropped: content ",{a},{b}"
			// becomes "[{a},{b}]", a two-element array. An empty array also gives null.
			if (!TextUtils.isEmpty(jsonStr) && jsonStr.length() > 1) {
				// 去掉第一个字符，再包成json数组
				jsonStr = "[" + jsonStr.substring(1) + "]";
				JSONArray arrays = new JSONArray(jsonStr);
				if (arrays.length() != 0) {
					return arrays;
				}
			}
		} catch (JSONException e) {
			// Unparseable content is treated as corrupt and the whole bucket is removed; other
			// errors leave the file in place and return null.
			CacheManager.deleteFile(filePath);
			Logger.e(TAG, "parse json string error, delete cache", e);
		} catch (Throwable e) {
		}
		return null;
	}

	public static void saveInSp(Context context, String key, Long value) {
		SharedPreferences.Editor editor = getStateSp(context).edit();
		editor.putLong(key, value);
		editor.apply();
	}

	/**
	 * 查看文件夹下面是否有文件
	 *
	 * @param directory
	 * @return
	 */
	public static File[] scanFiles(File directory) {
		if (!directory.exists() || !directory.isDirectory()) {
			return null;
		}
		return directory.listFiles();
	}

	/**
	 * 将内容写入文件
	 * 
	 * @param path
	 * @param content
	 * @param append
	 */
	public static void writeFile(String path, String content, boolean append) {
		File file = new File(path);
		// 文件夹是否存在
		File parentFile = file.getParentFile();
		// FileWriter needs the parent directory to exist, so it is created first; write errors are
		// printed and otherwise ignored.
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, append);
			writer.write(content);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CollectUtil.close(writer);
		}
	}

	/**
	 * 将sendLogStrs内容写入下一个缓存桶
	 * 
	 * @param currentCacheFileName
	 * @param sendLogStrs
	 * @return
	 */
	public static String writeToNextCacheFile(String currentCacheFileName, String sendLogStrs) {
		// The bucket number is the last path segment: for ".../freelog/5" the content is written,
		// overwriting, to ".../freelog/6", and that path is returned. A non-numeric last segment
		// throws NumberFormatException to the caller.
		String[] split = currentCacheFileName.split("/");

		int value = Integer.valueOf(split[split.length - 1]);
		String nextCacheFileName = currentCacheFileName.substring(0, currentCacheFileName.lastIndexOf("/") + 1)
				+ (value + 1);
		writeFile(nextCacheFileName, sendLogStrs, false);
		return nextCacheFileName;
	}
}
