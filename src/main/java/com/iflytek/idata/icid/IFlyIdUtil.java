/*
 * Supplies static helpers for AES-CBC encryption with a caller-supplied or built-in key and IV,
 * chunked RSA public-key encryption, HMAC-SHA1 signed request headers, and string storage in
 * SharedPreferences, a file under external storage or SQLUtil. The methods share no mutable state.
 * The constants supply preference file names and keys, header names and the parts joined into the
 * string to sign. The byte-array encrypt pads with pad before encrypting, and its decrypt
 * counterpart trims the result instead of removing the padding explicitly.
 */
package com.iflytek.idata.icid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;

import com.iflytek.idata.util.SQLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class IFlyIdUtil {

    public static final String METHOD = "POST";
    /**
     * Key for the String encrypt/decrypt pair; its UTF-8 bytes must be 16, 24 or 32 long or AES
     * rejects it.
     */
    public static final String AK = "PLACEHOLDER_AES_KEY_32_BYTES____";
    /**
     * IV for the String encrypt/decrypt pair; its bytes must be exactly 16 long, the AES block
     * size.
     */
    public static final String AS = "PLACEHOLDER_IV16";
    public static final String H_CONTENT_MD5 = "Content-Md5";
    public static final String H_CONTENT_TYPE = "Content-type";
    public static final String H_DATE = "Date";
    public static final String H_AUTHORIZATION = "Authorization";
    public static final String H_X_CA_VERSION = "X-Ca-Version";
    public static final String H_NONCE = "Nonce";

    private static final String ALGO = "AES";
    private static final String ALGO_MODE = "AES/CBC/NoPadding";
    private static final String ALGO_MODE_PADDING = "AES/CBC/PKCS5Padding";

    public static final String CANONICALIZED_HEADERS = "";
    public static final String SIGN_HEADERS = "";
    public static final String CONTENT_TYPE = "application/json";
    public static final String CHARACTER_ENCODING = "UTF-8";
    public static final String SEPRATOR = "\n";
    public static final String Magic_Name = "account";
    public static final String DEFAULT_QUERYSTRING = "";
    public static final String PREFERENCES_NAME = "com.iflytek.unique.id";
    public static final String PREFERENCES_KEY_IMEI = "pref.imei.key";
    public static final String PREFERENCES_AD_ID = "pref.androidid.key";
    public static final String PREFERENCES_A_ID = "pref.aid.key";
    public static final String PREFERENCES_KEY_ICID = "pref.icid.key";

    public static final String PREFERENCES_KEY_LOAD_ICID_FAILED =
            "pref.loadicidfailed.key";

    public static final String PREFERENCES_KEY_OAID =
            "pref.oaid.key";

    public static final String PREFERENCES_KEY_READ_OAID_TIMESTAMP =
            "pref.android.oaid.timestamp";

    public static final String PREFERENCES_KEY_AUU_ID =
            "pref.auuid.key";

    public static final String PREFERENCES_KEY_READ_AUU_ID_TIMESTAMP =
            "pref.android.auuid.timestamp";

    public static final String PREFERENCES_KEY_READ_ICID_TIMESTAMP =
            "pref.android.icid.timestamp";
    /**
     * Resolved once, when the class loads, from the external storage root; getSDCardString reads
     * its files relative to this directory.
     */
    public static final String FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/android/com/iflytek/idata/";
    public static final String FILE_NAME = ".2B5A88FBE00E5E46";

    /**
     * Uses AES-CBC with no padding, so bs must be a multiple of 16 bytes, and vi must yield 16
     * bytes. The result is decoded with the platform charset and trimmed, which drops the pad
     * bytes added by encrypt (values 1 to 16, all below space), along with any whitespace at
     * either end of the plaintext itself.
     */
    public static byte[] decrypt(byte[] bs, String vi, String key) throws Exception {
        byte[] ivByte = vi.getBytes();
        Cipher c = Cipher.getInstance(ALGO_MODE);
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), ALGO), new IvParameterSpec(ivByte));
        byte[] original = c.doFinal(bs);
        String pp = new String(original).trim();
        return pp.getBytes();
    }

    /**
     * Pads bs with pad first, so a 10-byte input becomes 16 bytes ending in six bytes of value 6,
     * and a 16-byte input gains a whole extra block of value 16.
     */
    public static byte[] encrypt(byte[] bs, String vi, String key) throws Exception {

        byte[] result = bs;
        result = pad(result, 16);

        byte[] ivByte = vi.getBytes();
        Cipher c = Cipher.getInstance(ALGO_MODE);
        // After pad the length is already a multiple of 16, the AES block size, so this rounding
        // leaves it unchanged.
        int blockSize = c.getBlockSize();
        int plaintextLength = result.length;
        if (plaintextLength % blockSize != 0) {
            plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
        }

        byte[] plaintext = new byte[plaintextLength];
        System.arraycopy(result, 0, plaintext, 0, result.length);
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), ALGO), new IvParameterSpec(ivByte));
        return c.doFinal(plaintext);
    }


    /**
     * Reverses encrypt(String): Base64-decodes message, decrypts with AK and AS under PKCS5
     * padding and decodes with the platform charset. Any failure, such as bad Base64 or wrong
     * padding, is printed and yields an empty string instead of an exception.
     */
    public static String decrypt(String message) {
        byte[] original = null;
        try {
            byte[] key = AS.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(AK.getBytes("UTF-8"), ALGO);
            Cipher c = Cipher.getInstance(ALGO_MODE_PADDING);
            c.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(key));
            original =
                    c.doFinal(Base64.decode(message, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String originalString = new String(original);
        return originalString;
    }

    public static String encrypt(String message) {
        byte[] encrypted = null;
        try {
            byte[] key = AS.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(AK.getBytes("UTF-8"), ALGO);
            Cipher c = Cipher.getInstance(ALGO_MODE_PADDING);
            c.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(key));
            encrypted =
                    c.doFinal(message.getBytes());
            // Base64.DEFAULT wraps its output with newlines; stripping the system line separator
            // joins it into a single line.
            return Base64.encodeToString(encrypted, Base64.DEFAULT).replaceAll(System.getProperty("line.separator"), "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads publickey as Base64 of an X.509 encoded RSA key, encrypts data with PKCS#1 v1.5 in
     * chunks, concatenates the ciphertext blocks and returns them as one unwrapped Base64 string.
     */
    public static String encryptByPublicKey(byte[] data, String publickey) throws Exception {

        byte[] keyBytes = Base64.decode(publickey, Base64.NO_WRAP);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        //加密
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // RSA单次加密长度有限（此处每段245字节），因此采用分段加密的办法来加密
        int MAX_ENCRYPT_BLOCK = 256 - 11;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // Recomputed from the chunk count, so it advances by exactly one chunk each pass;
            // empty data skips the loop entirely.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        String encoded = new String(Base64.encode(encryptedData, Base64.NO_WRAP));
        return encoded.trim();

    }

    /**
     * Locale.US forces English day and month names so the header does not vary with device locale;
     * the day of month is not zero-padded.
     */
    private static String getDate() {
        Calendar cd = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = sdf.format(cd.getTime());
        return date;
    }

    /**
     * Signs a POST of body bytes to path: the Base64 MD5 of the body, a GMT date and a random
     * nonce are joined by newlines with the method, path and content type, then signed with
     * HMAC-SHA1 keyed by as. Changing any field or its order in stringToSign changes the
     * signature.
     */
    public static Map<String, String> getHeaderMap(String ak, String as, String path, byte[] bytes) throws Exception {
        String contentMd5 = "";
        MessageDigest md = MessageDigest.getInstance("MD" + "5");
        contentMd5 = Base64.encodeToString(md.digest(bytes), Base64.NO_WRAP);
        String date = getDate();
        // A random UUID with its dashes removed gives 32 hex characters, so no two signed requests
        // share a nonce in practice.
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");
        String stringToSign = METHOD + SEPRATOR + path + SEPRATOR + DEFAULT_QUERYSTRING + SEPRATOR + contentMd5 + SEPRATOR + CONTENT_TYPE + SEPRATOR + date + SEPRATOR
                + nonce + SEPRATOR + CANONICALIZED_HEADERS + SEPRATOR + SIGN_HEADERS;
        Key signingKey = new SecretKeySpec(as.getBytes(CHARACTER_ENCODING), "H" + "macS" + "H" + "A1");
        Mac mac = Mac.getInstance("H" + "macS" + "H" + "A1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(stringToSign.getBytes(CHARACTER_ENCODING));
        // Built as Magic_Name, a space, ak, a colon, then the Base64 HMAC without line breaks.
        String signStr = Magic_Name + " " + ak + ":" + Base64.encodeToString(rawHmac, Base64.NO_WRAP);

        Map<String, String> headersMap = new HashMap<>();
        headersMap.put(H_AUTHORIZATION, signStr);
        headersMap.put(H_CONTENT_MD5, contentMd5);
        headersMap.put(H_DATE, date);
        headersMap.put(H_NONCE, nonce);
        headersMap.put(H_CONTENT_TYPE, CONTENT_TYPE);
        return headersMap;
    }

    /**
     * Returns defaultVal when the key is missing or when any Throwable is raised, so callers never
     * see an exception.
     */
    public static String getPreferencesString(Context context, String preferenceName, String key, String defaultVal) {
        String val = defaultVal;
        try {
            SharedPreferences pf = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            if (pf != null) {
                val = pf.getString(key, defaultVal);
            }
        } catch (Throwable e) {
        }
        return val;
    }

    /**
     * Returns null when external storage is not mounted or when readFile finds nothing; otherwise
     * returns at most the file's first 65 bytes as text.
     */
    public static String getSDCardString(String name) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
            String xx = readFile(new File(FILE_DIR, name));
                return xx;
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * Always adds between 1 and blockSize bytes, each equal to the count added: 20 bytes with
     * blockSize 16 gain 12 bytes of value 12, and a length that is already a multiple gains a
     * whole block.
     */
    public static byte[] pad(byte[] data, int blockSize) {
        int npad = blockSize - data.length % blockSize;
        byte[] b = new byte[data.length + npad];
        System.arraycopy(data, 0, b, 0, data.length);
        Arrays.fill(b, data.length, b.length, (byte) (npad & 255));
        return b;
    }

    /**
     * commit writes synchronously; its result is ignored and every failure is swallowed.
     */
    public static void putPreferencesString(Context context, String preferenceName, String key, String value) {
        try {
            SharedPreferences pf = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            if (pf != null) {
                SharedPreferences.Editor editor = pf.edit();
                editor.putString(key, value);
                editor.commit();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Passes name, value and "icid" to SQLUtil's cacheToDB; an empty value is skipped, while a
     * null value passes the check.
     */
    public static void putSDCardString(Context context, String name, String value) {
        SQLUtil sqlUtil = SQLUtil.getDB(context, false);
        if (!"".equals(value))
            sqlUtil.cacheToDB(name, value, "icid");
    }



    /**
     * A single read into a 65-byte buffer, so at most 65 bytes come back and a short read may
     * return fewer. The stream is closed in finally. The result is null if the file is absent,
     * unreadable or empty, or if the read fails.
     */
    private static String readFile(File file) {
        String text = null;
        InputStream stream = null;
        byte[] buffer = null;
        int bufferSize = 65;
        int length = 0;
        try {
            if (file.exists() && file.canRead()) {
                stream = new FileInputStream(file);
                buffer = new byte[bufferSize];
                length = stream.read(buffer);
            }
        } catch (Throwable e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        if (buffer != null && length > 0) {
            text = new String(buffer, 0, length);
        }
        return text;
    }

    /**
     * Uses apply, so the removal is written asynchronously, unlike the commit in
     * putPreferencesString.
     */
    public static void removePreferencesString(Context context, String preferenceName, String key) {
        try {
            SharedPreferences pf = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pf.edit();
            editor.remove(key);
            editor.apply();
        } catch (Throwable e) {
        }
    }

}
