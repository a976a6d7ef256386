// Stand-in for the app's API server: its endpoints, each an API path the app calls and the reply
// built from the server's data. Job issues add theirs here.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import d.g.c.a.ApiResponse;
import d.g.c.a.LogBatch;
import d.g.c.a.LogItem;

public final class Endpoints {
    private Endpoints() {
    }

    public static ApiServer register(ApiServer server) {
        ServerData data = server.data;
        // ConfigManager.syncConfig: the app's remote config, kept whole as an ApiResponse.
        server.on("config", call -> reply(data.get("config")));
        // DeviceInfoHelper: the device report (a JSON text) is kept in "devices".
        server.on("device/report", call -> {
            JsonObject device = new JsonObject();
            device.addProperty("device", call.require("device"));
            data.add("devices", device);
            return new ApiResponse();
        });
        // AppDetailActivity: one app by package_name.
        server.on("app/detail", call -> {
            JsonObject app = data.find("apps", "packageName", call.require("package_name"));
            if (app == null) {
                throw new ApiServer.Failure(404, "APP_NOT_FOUND", "no app " + call.param("package_name"));
            }
            return reply(wrap("appDetail", app));
        });
        // LogUploader: a batch of event-log items; each is stored in the "logs" list.
        server.on("log", call -> {
            LogBatch batch = call.body(new LogBatch());
            for (LogItem item : batch.items) {
                JsonObject log = new JsonObject();
                log.addProperty("type", item.type);
                log.addProperty("data", new String(item.data, StandardCharsets.UTF_8));
                log.addProperty("elapsedMs", item.elapsedMs);
                data.add("logs", log);
            }
            return new ApiResponse();
        });
        return server;
    }

    /** An ApiResponse from its JSON form (fields by name). */
    public static ApiResponse reply(JsonElement json) {
        return json == null ? new ApiResponse() : ServerData.as(json, ApiResponse.class);
    }

    /** {"data": {field: value}}: the usual shape of a reply. */
    public static JsonObject wrap(String field, JsonElement value) {
        JsonObject payload = new JsonObject();
        payload.add(field, value);
        JsonObject response = new JsonObject();
        response.add("data", payload);
        return response;
    }
}
