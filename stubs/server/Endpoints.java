// Stand-in for the app's API server: its endpoints, each an API path the app calls and the reply
// built from the server's data. Job issues add theirs here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import d.g.c.a.ApiResponse;
import d.g.c.a.HeadlineMessage;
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
        dblog(server, data);
        return server;
    }

    /** Headline cache and personal data (dblog area). */
    private static void dblog(ApiServer server, ServerData data) {
        // HeadlineCache: the headline item of one comment, as {"header": {"items": [{"cmsItems": [{"commentInfo"}]}]}}.
        server.on("comment/update_headline_comment", call -> {
            JsonObject comment = data.find("comments", "id", call.require("comment_id"));
            if (comment == null) {
                throw new ApiServer.Failure(404, "COMMENT_NOT_FOUND", "no comment " + call.param("comment_id"));
            }
            JsonObject cms = new JsonObject();
            cms.add("commentInfo", comment);
            JsonArray cmsItems = new JsonArray();
            cmsItems.add(cms);
            JsonObject item = new JsonObject();
            item.add("cmsItems", cmsItems);
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject header = new JsonObject();
            header.add("items", items);
            return reply(wrap("header", header));
        });
        // Web pages (AppNavigator's privacy policy and developer badge, the captcha challenge): HTML kept in "pages".
        for (java.util.Map.Entry<String, JsonElement> page : data.get("pages").getAsJsonObject().entrySet()) {
            server.on(page.getKey(), call -> page.getValue().getAsString());
        }
        // PersonalDataUploader: the interest scores are kept in "personalData".
        server.on("user/upload_personal_data", call -> {
            HeadlineMessage message = call.body(new HeadlineMessage());
            JsonObject record = new JsonObject();
            record.add("aiHeadlines", ServerData.toJson(message.aiHeadlines));
            data.add("personalData", record);
            return new ApiResponse();
        });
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
