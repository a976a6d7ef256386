package app.devicestats;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES with a key made from the SHA-256 of the given key text; values are Base64. */
public class CryptoUtils {
    /** Returns null when the value can't be decrypted with this key. */
    public static String decrypt(String key, String value) {
        if (key == null || value == null) return null;
        try {
            // Any failure, such as bad Base64, the wrong key or bad padding, lands in the catch
            // and gives null.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encrypt(String key, String value) {
        if (key == null || value == null) return null;
        try {
            // NO_WRAP keeps the result on one line with no line breaks.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // SHA-256 gives 32 bytes, so any key text becomes an AES-256 key; both sides must hash the
        // same text.
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher;
    }
}
