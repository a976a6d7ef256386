package app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    /**
     * Gson is thread-safe, so one shared instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** Null for null or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Null or empty input gives null; malformed JSON or a type mismatch throws a
            // RuntimeException, returned as null.
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** As above, for a generic type (a TypeToken's). */
    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A JSON array of strings; empty for null or malformed JSON. */
    public static List<String> parseList(String json) {
        try {
            List<String> list = GSON.fromJson(json, new TypeToken<List<String>>() { }.getType());
            // Null or empty input gives a null list, turned into an empty one; callers never get
            // null.
            return list != null ? list : new ArrayList<>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
