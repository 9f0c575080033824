/*
 * getKey loads or creates the key once per process, while encrypt and decrypt take the key as an
 * argument, so every value must be decrypted with the key it was encrypted under. Deleting the key
 * preferences produces a new key on the next call and leaves earlier cipher text unreadable.
 */
package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.iflytek.sdk.blankj.utils.UtilsBridge;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM for the values that prefs.ConfigStore keeps in SharedPreferences. The key is made at
 * random on first use and kept in the app's private preferences; it contains nothing fixed.
 * Cipher text is Base64(iv | encrypted data | tag).
 */
public final class CipherUtils {

    private static final String KEY_PREFS = "crypto_cipher_key";
    private static final String KEY_NAME = "k";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * Cached key shared across threads; volatile lets the unlocked fast path in getKey see a key
     * fully stored by another thread.
     */
    private static volatile byte[] key;

    private CipherUtils() {
    }

    /** The 256-bit key of this installation. */
    public static byte[] getKey() {
        // The field is read once into a local for the fast path, and the locked block checks again
        // so that two threads never create two different keys.
        byte[] k = key;
        if (k != null) {
            return k;
        }
        synchronized (CipherUtils.class) {
            if (key == null) {
                Context context = UtilsBridge.getAppContext();
                SharedPreferences prefs = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
                String stored = prefs.getString(KEY_NAME, null);
                if (stored != null) {
                    // A stored value that is not valid Base64 makes decode throw, and a decoded
                    // length other than 16, 24 or 32 bytes fails later in cipher init.
                    key = Base64.decode(stored, Base64.NO_WRAP);
                } else {
                    byte[] fresh = new byte[32];
                    new SecureRandom().nextBytes(fresh);
                    // commit writes synchronously, so the key is on disk before any value is
                    // encrypted with it; a write lost to a crash would leave values already stored
                    // with no key to open them.
                    prefs.edit().putString(KEY_NAME, Base64.encodeToString(fresh, Base64.NO_WRAP)).commit();
                    key = fresh;
                }
            }
            return key;
        }
    }

    public static String encrypt(byte[] key, String plain) throws Exception {
        if (plain == null) {
            return null;
        }
        byte[] iv = new byte[IV_LENGTH];
        // A fresh 12-byte IV per call, since GCM must never reuse an IV under the same key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        // Length example: "abc" is 3 bytes, giving 12 + 3 + 16 tag = 31 bytes and 44 Base64
        // characters; NO_WRAP keeps it on one line.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(byte[] key, String encoded) throws Exception {
        if (encoded == null) {
            return null;
        }
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are read back as the IV; input shorter than that makes the spec
        // throw.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
        // doFinal checks the tag, so a wrong key or altered data throws AEADBadTagException
        // instead of returning text.
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
