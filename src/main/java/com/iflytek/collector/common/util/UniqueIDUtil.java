/*
 * Produces one persistent device ID and caches it for the life of the process. getUniqueID calls
 * achieveID once, and achieveID looks for a stored ID in three places in turn: the system Settings
 * table, a file under external storage, and then the app's SharedPreferences. The first valid
 * value found is returned, and a background thread writes it back through the put methods for the
 * stores checked before it. If no store holds a valid value, a new ID is built from device
 * identifiers, an MD5 hash and a random UUID, and it is handed to all three writers. Each getter
 * swallows its own failures, so a store that can't be reached counts as empty.
 */
package com.iflytek.collector.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.iflytek.idata.icid.IFlyIdAPI;
import com.iflytek.idata.icid.IFlyIdUtil;
import com.iflytek.idata.util.SQLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Pattern;

public class UniqueIDUtil {


    private static final String K_PREFERENCES = "pref.deviceid.key";
    private static final String K_SET = "iflytek.unique.deviceid.key";
    private static final String FILE_NAME = ".1B5A88FBE00E5E45";
    /**
     * Resolved once at class load from the external storage root; getSDCardString reads FILE_NAME
     * from this directory.
     */
    private static String FILE_DIR = Environment.getExternalStorageDirectory().getPath()+"/android/com/iflytek/idata/";
    private static final String PREFERENCES_NAME = "com.iflytek.unique.id";
    /**
     * A valid ID is one digit from 0 to 3 followed by exactly 64 lowercase hex digits, 65
     * characters in all.
     */
    private static final Pattern PATTERN_ID = Pattern.compile("[0-3][0-9a-f]{64}");


    private static boolean sUseWifiMac = true;

    /**
     * Process-wide cache that the first getUniqueID call fills; it is guarded by that method's
     * lock.
     */
    private static String sDeviceID = null;
    private static final String CHECK_CODE = "2";



    /**
     * Falls through Settings, then the external file, then preferences, and stops at the first
     * value checkInvalid accepts. Each later hit starts a thread that writes the value through the
     * put methods of the stores looked at before it, so the next run finds it earlier in the
     * chain. For example, a hit only in preferences is written to Settings and through
     * putSDCardString, while a hit in Settings returns at once with no thread.
     */
    private static String achieveID(final Context context) {


        String result = getSettingString(context, K_SET);

        if(checkInvalid(result)) {
            result = getSDCardString(FILE_NAME);
            if(checkInvalid(result))
            {
                result = getPreferencesString(context, PREFERENCES_NAME, K_PREFERENCES, null);
                if (checkInvalid(result)) {

                    // The new ID is returned at once, before the background thread has written it
                    // anywhere.
                    final String id = createNewID(context);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            putSettingString(context, K_SET, id);
                            putSDCardString(context, FILE_NAME, id);
                            putPreferencesString(context, PREFERENCES_NAME, K_PREFERENCES, id);
                        }
                    }).start();
                    return id;
                } else {
                    final String idPreferences = result;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            putSettingString(context, K_SET, idPreferences);
                            putSDCardString(context, FILE_NAME, idPreferences);
                        }
                    }).start();
                    return idPreferences;
                }
            }
            else
            {
                final String idSDCard = result;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        putSettingString(context, K_SET, idSDCard);
                    }
                }).start();
                return idSDCard;
            }
        }
        else
        {
            return result;
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of s, or null if hashing or
     * encoding throws.
     */
    private static String calMD5(String s) {
        try {

            MessageDigest digest = MessageDigest.getInstance("MD" + "5");
            byte buffer[] = digest.digest(s.getBytes("UTF-8"));

            return turnToHexString(buffer);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Rejects null, blank and anything not matching PATTERN_ID. The "" that the Settings getter
     * yields on failure and a short file read both land here and are rejected.
     */
    private static final boolean checkInvalid(final String id) {
        return id == null || "".equals(id.trim()) || !PATTERN_ID.matcher(id).matches();
    }



    private static boolean checkSDKVersion(final int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * Joins the IMEI, the decrypted auuid and the Wi-Fi MAC with "-" in that order; StringBuilder
     * appends a null part as the text "null".
     */
    private static String  createDeviceString(final Context context) {
        String imei = CollectUtil.getIMEI(context);
        String auuid = IFlyIdUtil.decrypt(IFlyIdAPI.getInstance().getAuuId());
        String mac = CollectUtil.getWifiMac(context);

        return new StringBuilder(64).append(imei).append("-").append(auuid).append("-")
                .append(mac).toString();

    }

    /**
     * Builds CHECK_CODE, then the MD5 of the device string, then a dashless UUID: "2" plus 32 hex
     * digits plus 32 hex digits gives the 65 characters that PATTERN_ID requires.
     */
    private static String createNewID(final Context context) {


        final String device = createDeviceString(context);
        // The 36-character UUID text has four dashes, and removing them leaves 32 lowercase hex
        // digits.
        String uuid = UUID.randomUUID().toString().replace("-", "");

        return new StringBuilder(CHECK_CODE).append(calMD5(device)).append(uuid).toString();

    }

    /**
     * Returns defVal when the preferences can't be opened or the key is absent; any Throwable is
     * swallowed.
     */
    private static String getPreferencesString(final Context context, String name, String key,
            String defVal) {

        String result = defVal;

        try
        {
            SharedPreferences sh = context.getSharedPreferences(name, 0);
            if (null != sh)
                result = sh.getString(key, defVal);
        }catch (Throwable e){

        }

        return result;
    }
    private static String getSDCardString(String key) {
        String result = null;
        // Reads only when the state is exactly "mounted". In any other state, such as read-only,
        // it returns null without touching the disk.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            return null;
        }
        try {

            File file = new File(FILE_DIR, key);
            result = readFile(file);
        }
        catch (Throwable t)
        {

        }
        return result;
    }



    /**
     * Starts from "" so that a thrown exception still yields a value checkInvalid rejects;
     * Settings.System.getString itself returns null for an unknown key.
     */
    private static String getSettingString(final Context context, final String key) {
        String result = "";
        try {
            result = Settings.System.getString(context.getContentResolver(), key);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Synchronized so concurrent callers do not run the lookup chain at the same time. The first
     * call runs the full lookup and later calls reuse sDeviceID.
     */
    public static synchronized String getUniqueID(Context context) {
        if (sDeviceID == null) {
            sDeviceID = achieveID(context);
        }
        return sDeviceID;
    }

    /**
     * commit() writes synchronously, which is acceptable because achieveID calls this only from a
     * background thread.
     */
    private static void putPreferencesString(final Context context, String name, String key,
            String value) {

        try {
            SharedPreferences preferences = context.getSharedPreferences(name, 0);

            if (null != preferences) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(key, value);
                edit.commit();
            }
        } catch(Throwable t){

        }

    }

    /**
     * Stores the pair through SQLUtil's cacheToDB with the tag "uniqueid" and skips an empty
     * value.
     */
    private static void putSDCardString(Context context, String key, String value) {


        SQLUtil db = SQLUtil.getDB(context, false);
        if (!"".equals(value)) {
            db.cacheToDB(key, value,"uniqueid");
        }
    }



    /**
     * The system can refuse writes to Settings.System at run time. The exception is swallowed so
     * that the writes after this one on the same thread still run.
     */
    private static void putSettingString(final Context context, final String key, final String value) {


        try {
            Settings.System.putString(context.getContentResolver(), key, value);
        } catch (Exception e) {

        }
    }

    /**
     * Reads at most 65 bytes, the length of a valid ID, in a single read call and decodes them
     * with the platform charset. It returns null if the file is missing, unreadable or empty,
     * because an empty file makes read return -1.
     */
    private static String readFile(File file)
    {
        FileInputStream fis = null;
        byte[] data = null;
        String result = null;
        int len = 0;
        try {
            if (file.exists() && file.canRead()) {
                fis = new FileInputStream(file);
                data = new byte[65];
                len = fis.read(data);
            }
        } catch (Throwable e) {

        }finally{
            if(null != fis){
                try {
                    fis.close();
                } catch (IOException e) {

                }
            }
        }

        if(data != null && len > 0) {
            result = new String(data, 0, len);

        }

        return result;
    }
    /**
     * Appends two lowercase hex digits per byte, so 16 MD5 bytes become 32 characters.
     */
    private static String turnToHexString(final byte[] buffer) {

        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) {
            // Masking turns the signed byte into a value from 0 to 255, so byte -1 becomes 255 and
            // prints "ff". Values under 16 get a leading '0', so 10 prints "0a" instead of "a".
            int k = b & 0x000000FF;
            if (k < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(k));
        }

        return sb.toString();
    }
}
