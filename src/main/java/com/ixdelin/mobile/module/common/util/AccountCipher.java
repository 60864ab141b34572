/*
 * Turns a string into Base64 text of its AES encryption and back again, using one key fixed in the
 * class. encrypt and decrypt both go through run, so text made by encrypt comes back unchanged
 * through decrypt.
 */
package com.ixdelin.mobile.module.common.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored account (AES, Base64 text).
 */
public class AccountCipher {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "ixdelin.account!".getBytes(UTF_8);

    public static String encrypt(String plainText) {
        // NO_WRAP keeps the Base64 text on one line, and decrypt reads it with the same flag.
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, plainText.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(cipherText, Base64.NO_WRAP)), UTF_8);
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            // A new Cipher is made on each call, so calls from several threads never share cipher
            // state.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures, such as bad padding on input that wasn't made by encrypt,
            // surface as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
