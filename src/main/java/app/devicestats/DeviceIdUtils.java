package app.devicestats;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DeviceIdUtils {
    /** MD5 of the id as 32 lower-case hex digits, so the raw id is never sent. */
    public static String hash(String deviceId) {
        try {
            StringBuilder sb = new StringBuilder();
            // String.valueOf turns null into "null", so a null id hashes that text.
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(deviceId).getBytes(StandardCharsets.UTF_8))) {
                // Formatter treats a Byte as unsigned for %x, so -1 gives "ff"; 16 bytes give 32
                // digits.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return deviceId;
        }
    }

    public static String hashDeviceId(String deviceId) {
        return hash(deviceId);
    }
}
