/*
 * Reads a raw resource into one string line by line, appending a newline after each line, and
 * gives null when reading fails.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <pre>
 *     desc  : 获取资源文件内容工具类
 * </pre>
 */
public class RawResourceReader {

    /**
     * Computed as a long: 500 * 1024 * 1024 = 524288000 bytes.
     */
    public static final Long maxBytes = 500 * 1024 * 1024L;


    /**
     * 读取 res 文件下的 res\raw\xxx.xxx 文件内容
     *
     * @param context     上下文
     * @param resourceId  加载的文件指定ID
     */
    public static String readRawResource(  Context context,   int resourceId) {
        // An invalid id makes openRawResource throw Resources.NotFoundException here, before the
        // try, so it reaches the caller instead of becoming null.
        @SuppressLint("ResourceType") InputStream inputStream = context.getResources().openRawResource(resourceId);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips both \n and \r\n endings and each line gets \n back, so the text
            // always ends with \n and \r\n line ends become \n; bytes are decoded with the
            // platform default charset.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            // A read error returns null rather than partial text.
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }
    }
}
