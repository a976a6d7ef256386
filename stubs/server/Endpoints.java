// Stand-in for the app's API server: its endpoints, each an API path the app calls and the reply
// built from the server's data. Job issues add theirs here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import d.g.c.a.ApiResponse;
import d.g.c.a.LogBatch;
import d.g.c.a.LogItem;

public final class Endpoints {
    private Endpoints() {
    }

    public static ApiServer register(ApiServer server) {
        ServerData data = server.data;
        // ConfigManager.syncConfig: the app's remote config, kept whole as an ApiResponse.
        server.on("config", call -> reply(absolute(call, data.get("config"))));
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
        return cms(server);
    }

    /** Rows of a CMS page per reply; a longer page gives a pager.nextUrl to the rest. */
    static final int CMS_PAGE_SIZE = 4;

    /**
     * The feeds (CMSFragment): "cms/init" and "cms/page?name=..." answer a page's rows of data
     * "cmsPages" (banners with a style, in data.header.items), CMS_PAGE_SIZE at a time from "page"
     * (0 first), with payload.data.pager.nextUrl naming the next one ("" after the last). The
     * main screen's search bar rotates the words of "hotKeywords" (search/hot_keywords).
     */
    static ApiServer cms(ApiServer server) {
        ServerData data = server.data;
        server.on("cms/init", call -> cmsPage(call, data, "init"));
        server.on("cms/page", call -> cmsPage(call, data, call.require("name")));
        server.on("search/hot_keywords", call -> {
            JsonArray items = new JsonArray();
            for (JsonElement word : data.list("hotKeywords")) {
                JsonObject config = new JsonObject();
                config.add("title", word);
                JsonObject item = new JsonObject();
                item.add("config", config);
                items.add(item);
            }
            JsonObject banner = new JsonObject();
            banner.addProperty("style", "title");
            banner.add("cmsItems", items);
            JsonArray banners = new JsonArray();
            banners.add(banner);
            JsonObject header = new JsonObject();
            header.add("items", banners);
            return reply(wrap("header", header));
        });
        return server;
    }

    private static ApiResponse cmsPage(ApiServer.Call call, ServerData data, String name) {
        JsonElement page = data.get("cmsPages").getAsJsonObject().get(name);
        if (page == null) {
            throw new ApiServer.Failure(404, "PAGE_NOT_FOUND", "no cms page " + name);
        }
        JsonArray rows = page.getAsJsonArray();
        int from = call.param("page") == null ? 0 : Integer.parseInt(call.param("page")) * CMS_PAGE_SIZE;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + CMS_PAGE_SIZE); i++) {
            items.add(rows.get(i).deepCopy());
        }
        JsonObject header = new JsonObject();
        header.add("items", items);
        JsonObject response = wrap("header", header);
        JsonObject pager = new JsonObject();
        pager.addProperty("nextUrl", from + CMS_PAGE_SIZE < rows.size()
                ? call.base + "cms/page?name=" + name + "&page=" + (from / CMS_PAGE_SIZE + 1) : "");
        response.add("payload", wrap("pager", pager));
        return reply(response);
    }

    /** A copy of json whose "rootUrl" paths (the pages' addresses) are made absolute on this server. */
    static JsonElement absolute(ApiServer.Call call, JsonElement json) {
        if (json == null) {
            return null;
        }
        JsonElement copy = json.deepCopy();
        absoluteIn(call.base, copy);
        return copy;
    }

    private static void absoluteIn(String base, JsonElement json) {
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                absoluteIn(base, e);
            }
        } else if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                String value = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : null;
                if (e.getKey().equals("rootUrl") && value != null && !value.startsWith("http")) {
                    e.setValue(new JsonPrimitive(base + value));
                } else {
                    absoluteIn(base, e.getValue());
                }
            }
        }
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
