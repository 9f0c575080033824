/*
 * Turns a plain upload body into AES ciphertext. It creates a fresh Cipher on each call and uses
 * the UTF-8 bytes of two IFlyIdUtil strings as the key and IV.
 */
package com.iflytek.collector.common.util;

import com.iflytek.idata.icid.IFlyIdUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts an upload body: AES/CBC/PKCS5Padding with the collector's AES key and IV (the
 * placeholder constants IFlyIdUtil.AK and IFlyIdUtil.AS). The receiving server decrypts with the
 * same key and IV.
 */
public class Encrypter {
    private static final String TAG = "Collector";

    /** Returns null when the data cannot be encrypted; the caller then sends nothing. */
    public static byte[] encrypt(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key string must give 16, 24 or 32 bytes and the IV string 16 bytes. Otherwise
            // init throws and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(IFlyIdUtil.AK.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(IFlyIdUtil.AS.getBytes("UTF-8")));
            // PKCS5 padding always adds 1 to 16 bytes, so 20 input bytes give 32 output bytes and
            // 32 give 48.
            return cipher.doFinal(data);
        } catch (Throwable e) {
            Logger.e(TAG, "encrypt error", e);
            return null;
        }
    }
}
