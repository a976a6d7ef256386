// Stand-in for the app's API server: the data it keeps in memory, seeded from a JSON file
// (stubs/server/data.json). Lists of records by name; records become the app's messages by
// field name through Gson.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ServerData {
    public static final String DEFAULT_FILE = "stubs/server/data.json";
    private static final Gson GSON = new Gson();
    private final JsonObject root;

    private ServerData(JsonObject root) {
        this.root = root;
    }

    public static ServerData load(File file) throws IOException {
        return new ServerData(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public synchronized JsonElement get(String name) {
        return root.get(name);
    }

    public synchronized JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The first record of the list whose field key has value, or null. */
    public synchronized JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public synchronized void put(String name, JsonElement value) {
        root.add(name, value);
    }

    public synchronized void add(String list, JsonObject record) {
        list(list).add(record);
    }

    /** A record as one of the app's messages (fields by name). */
    public static <T> T as(JsonElement json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static JsonElement toJson(Object value) {
        return GSON.toJsonTree(value);
    }
}
