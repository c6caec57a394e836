/*
 * Turns Base64 ciphertext back into UTF-8 text with DES in CBC mode. It builds a fresh Cipher on
 * every call, from key and IV strings encoded as UTF-8.
 */
package com.galsavan.android.base.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherDES {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** DES/CBC/PKCS5Padding over Base64 text; "" when the text cannot be decrypted. */
    public static String decrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The IV must encode to exactly 8 bytes, the DES block size, or init throws and the
            // result is "".
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(UTF_8), "DES"),
                    new IvParameterSpec(iv.getBytes(UTF_8)));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), UTF_8);
        } catch (Exception e) {
            // Every failure ends here, a null key or IV included, so callers cannot tell a failure
            // from a plaintext that was empty.
            return "";
        }
    }
}
