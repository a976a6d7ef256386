/*
 * Builds the pieces that API requests share: random nonces, a SHA-256 signature over a path and a
 * nonce, and a map of common parameters. captchaCode is static mutable state that other classes
 * set and read.
 */
package app.api;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.network.ApiClient;
import app.network.ApiConfig;

/** Nonces, request signatures and the parameters every request carries. */
public final class HttpHelper {
    /**
     * The 62 letters and digits that each character of randomString is drawn from, all with equal
     * chance.
     */
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** What the user typed into the captcha dialog; ApiClient sends it with the next requests. */
    public static String captchaCode;

    private HttpHelper() {
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) yields 0 to 61, so the index is always in range. A length of 0 returns
            // an empty string, and a negative length throws from the StringBuilder constructor.
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    /** Signs an API path with the nonce that the request body carries: hex SHA-256 of path:nonce. */
    public static String computeSignature(String path, String nonce) {
        try {
            // The hashed text is the path, a colon, then the nonce, encoded as UTF-8. For example,
            // path "a/b" and nonce "xyz" hash the text "a/b:xyz".
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((path + ":" + nonce).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x writes each byte, including negative ones, as two lowercase hex digits, so
                // the 32-byte digest always becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256. This is rethrown unchecked so that callers
            // need no catch.
            throw new IllegalStateException(e);
        }
    }

    public static String createToken(String path, String nonce) {
        return computeSignature(path, nonce);
    }

    public static Map<String, String> createCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("api_version", ApiConfig.apiVersion);
        // Reads the default locale on each call, for example "en-US", so a locale change shows up
        // in the next request.
        params.put("lang", Locale.getDefault().toLanguageTag());
        params.put("os", "android");
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return params;
    }

    public static String buildTopicUrl(String topicId) {
        return ApiClient.buildWebUrl("topic/" + topicId);
    }
}
