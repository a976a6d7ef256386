package app.devicestats;

import java.util.HashMap;
import java.util.Map;

/**
 * Request codes and notification ids per requester: each requester key gets its own block of
 * 65536 numbers, so two requesters never hand out the same id.
 */
public class RequestCodeStore {
    private static final Map<String, Integer> BASES = new HashMap<>();

    private static synchronized int base(String key) {
        Integer base = BASES.get(key);
        if (base == null) {
            // The first key gets 65536 and the second 131072. The order depends on first use in
            // this process, so the numbers can differ between runs.
            base = (BASES.size() + 1) << 16;
            BASES.put(key, base);
        }
        return base;
    }

    public static int getRequestCode(String key, int id) {
        // Only the low 16 bits of id count: 70000 -> 4464 within the block.
        return base(key) + (id & 0xFFFF);
    }

    public static int generateRequestCode(String key, int id) {
        return getRequestCode(key, id);
    }

    public static int getNotificationId(String key, int id) {
        return getRequestCode(key, id);
    }

    /** The id of the requester's foreground notification, the last of its block. */
    public static int getForegroundId(String key) {
        // getRequestCode with id 0xFFFF gives this same number, so ordinary ids stay below it.
        return base(key) + 0xFFFF;
    }
}
