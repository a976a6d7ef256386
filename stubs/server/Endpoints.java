// Stand-in for the app's API server: its endpoints, each an API path the app calls and the reply
// built from the server's data. Job issues add theirs here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.common.proto.CheckPartsRequest;
import app.common.proto.CompleteUploadRequest;
import app.common.proto.UploadPart;
import app.common.proto.UploadPartsResult;
import app.common.proto.UploadResultInfo;
import core.client.proto.model.PasswordRequest;
import core.client.protocol.message.CancelAccountRequest;
import shared.client.proto.message.VerifyEmailRequest;

import d.g.c.a.ApiResponse;
import d.g.c.a.EditUserInfoRequest;
import d.g.c.a.HeadlineMessage;
import d.g.c.a.LogBatch;
import d.g.c.a.LogItem;
import d.g.c.a.NotifyRequest;
import d.g.c.a.RegisterRequest;
import d.g.c.a.ResponseData;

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
            JsonObject app = data.find("apps", "hint", call.require("package_name"));
            if (app == null) {
                throw new ApiServer.Failure(404, "NOT_FOUND", "no app " + call.param("package_name"));
            }
            // The session user's keep (the keep box reads hidden) and follow (the menu reads deleted).
            JsonObject detail = app.deepCopy();
            detail.addProperty("hidden", mine(data, "app_keeps", "package_name", stringOf(app, "hint")) != null);
            detail.addProperty("deleted", mine(data, "app_follows", "hint", stringOf(app, "hint")) != null);
            return reply(wrap("appDetail", detail));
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
        downloads(server);
        dblog(server, data);
        comments(server);
        person(server);
        tags(server);
        start(server);
        appActions(server);
        posting(server);
        account(server);
        commentActions(server);
        personLists(server);
        messages(server);
        userPage(server);
        hashtagFollows(server);
        return cms(server);
    }

    /** Rows of a CMS page per reply; a longer page gives a pager.nextUrl to the rest. */
    static final int CMS_PAGE_SIZE = 4;

    /**
     * The feeds (CMSFragment): "cms/init" and "cms/page?name=..." answer a page's rows of data
     * "cmsPages" (banners with a style, in data.header.items), CMS_PAGE_SIZE at a time from "page"
     * (0 first), with data.data.pager.nextUrl naming the next one ("" after the last). The
     * main screen's search bar rotates the search keywords (search/hot_keywords, data "keywords").
     */
    static ApiServer cms(ApiServer server) {
        ServerData data = server.data;
        server.on("cms/init", call -> cmsPage(call, data, "init"));
        server.on("cms/page", call -> {
            // A headline page is posted with the app's cached ids and interest scores (a form); each request's are kept in "headline_requests".
            if (call.param("scores") != null) data.add("headline_requests", ServerData.toJson(call.params).getAsJsonObject());
            return cmsPage(call, data, call.require("name"));
        });
        server.on("search/hot_keywords", call -> reply(wrap("header", keywordRows(data, null))));
        return server;
    }

    /**
     * App tags (AddTagAgoActivity): the often-used tags are data "tags" (id as tagId); saving an
     * app's picked tags makes them the app's "attachments" in place of its earlier ones (so app/detail
     * and the kept and followed lists carry them) and answers them with their ids, a new name getting
     * a new tag. Each tag's config opens the page of the apps with that tag (cms page "tag-<id>").
     */
    static void tags(ApiServer server) {
        ServerData data = server.data;
        server.on("app/often_tags", call -> reply(wrap("tags", tagInfos(data.list("tags")))));
        server.on("app/edit_app_tag", call -> {
            JsonObject body = call.json(JsonObject.class);
            String hint = body.get("hint").getAsString();
            JsonArray saved = new JsonArray();
            JsonArray attachments = new JsonArray();
            for (JsonElement picked : body.getAsJsonArray("tags")) {
                String name = picked.getAsJsonObject().get("name").getAsString();
                JsonObject tag = data.find("tags", "name", name);
                if (tag == null) {
                    tag = new JsonObject();
                    tag.addProperty("id", "t" + (data.list("tags").size() + 1));
                    tag.addProperty("name", name);
                    data.add("tags", tag);
                }
                attachments.add(appTag(call, tag));
                saved.add(tag);
            }
            data.find("apps", "hint", hint).add("attachments", attachments);
            return reply(wrap("tags", tagInfos(saved)));
        });
    }

    /** An app's tag: its name as the chip's text, picked in the editor, and a config for the page of the apps with it. */
    private static JsonObject appTag(ApiServer.Call call, JsonObject tag) {
        String id = tag.get("id").getAsString();
        String name = tag.get("name").getAsString();
        JsonObject config = new JsonObject();
        config.addProperty("type", "CMS");
        config.addProperty("title", name);
        config.addProperty("rootUrl", "http://" + call.host + "/cms/page?name=tag-" + id);
        JsonObject info = new JsonObject();
        info.addProperty("tagId", id);
        info.addProperty("name", name);
        info.addProperty("text", name);
        info.addProperty("isUserTag", true);
        info.addProperty("selected", true);
        info.add("config", config);
        return info;
    }

    /** The page of the apps with tag id (cms page "tag-<id>"): one ranking row of them. */
    private static JsonArray tagRows(ServerData data, String id) {
        return appRows(data, app -> {
            boolean tagged = false;
            for (JsonElement tag : app.has("attachments") ? app.getAsJsonArray("attachments") : new JsonArray()) {
                tagged |= id.equals(stringOf(tag.getAsJsonObject(), "tagId"));
            }
            return tagged;
        }).getAsJsonArray("items");
    }

    private static JsonArray tagInfos(JsonArray tags) {
        JsonArray infos = new JsonArray();
        for (JsonElement tag : tags) {
            JsonObject info = tag.getAsJsonObject().deepCopy();
            info.add("tagId", info.get("id"));
            infos.add(info);
        }
        return infos;
    }

    /** The download area: APK files of the known apps, and update requests. */
    static void downloads(ApiServer server) {
        ServerData data = server.data;
        // AppListProvider.startDownload: "files/<package>_<versionCode>.apk", a small zip made here.
        server.on("files/", call -> {
            String name = call.path.substring("files/".length());
            int cut = name.lastIndexOf('_');
            JsonObject app = cut < 0 || !name.endsWith(".apk") ? null
                    : data.find("apps", "hint", name.substring(0, cut));
            if (app == null) {
                throw new ApiServer.Failure(404, "FILE_NOT_FOUND", "no file " + name);
            }
            return apk(name.substring(0, cut), name.substring(cut + 1, name.length() - 4));
        });
        // DownloadButtonHelper: a JSON AppDigest asking for an app the server can't offer yet.
        server.on("app/request_update", call -> {
            data.add("update_requests", call.json(JsonObject.class));
            return new ApiResponse();
        });
    }

    private static byte[] apk(String packageName, String versionCode) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("package.txt"));
            zip.write((packageName + " " + versionCode + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static ApiResponse cmsPage(ApiServer.Call call, ServerData data, String name) {
        JsonElement page = name.equals("community") ? communityRows(data) : name.startsWith("tag-") ? tagRows(data, name.substring(4))
                : data.get("cmsPages").getAsJsonObject().get(name);
        if (page == null) {
            throw new ApiServer.Failure(404, "PAGE_NOT_FOUND", "no cms page " + name);
        }
        JsonArray rows = page.getAsJsonArray();
        // The pre-register lists (PreRegisterActivity) ask for an order: newest or best first.
        String order = call.param("order");
        if (order != null) {
            List<JsonElement> sorted = new ArrayList<>();
            rows.forEach(sorted::add);
            sorted.sort("best".equals(order) ? java.util.Comparator.comparingDouble((JsonElement r) -> -doubleOf(rowInfo(r), "voteCount") - doubleOf(rowInfo(r), "score"))
                    : java.util.Comparator.comparing((JsonElement r) -> String.valueOf(stringOf(rowInfo(r), "createDate"))).reversed());
            rows = new JsonArray();
            sorted.forEach(rows::add);
        }
        int from = call.param("page") == null ? 0 : Integer.parseInt(call.param("page")) * CMS_PAGE_SIZE;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + CMS_PAGE_SIZE); i++) {
            JsonObject row = rows.get(i).getAsJsonObject().deepCopy();
            for (JsonElement item : row.has("cmsItems") ? row.getAsJsonArray("cmsItems") : new JsonArray()) {
                JsonObject comment = item.getAsJsonObject().getAsJsonObject("commentInfo");
                if (comment != null) addEventData(data, comment, data.find("apps", "name", String.valueOf(stringOf(comment, "appName"))), null);
            }
            items.add(row);
        }
        JsonObject header = new JsonObject();
        header.add("items", items);
        JsonObject response = wrap("header", header);
        JsonObject pager = new JsonObject();
        pager.addProperty("nextUrl", from + CMS_PAGE_SIZE < rows.size()
                ? "http://" + call.host + "/cms/page?name=" + name + (order == null ? "" : "&order=" + order) + "&page=" + (from / CMS_PAGE_SIZE + 1) : "");
        response.getAsJsonObject("data").add("data", wrap("pager", pager).get("data"));
        return reply(response);
    }

    /** The Community tab's page (cms/page name "community"): the stored posts (top-level comments of type POST), newest first, as comment rows. */
    private static JsonArray communityRows(ServerData data) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : data.list("comments")) {
            if (longOf(e.getAsJsonObject(), "parentId") == 0 && "POST".equals(stringOf(e.getAsJsonObject(), "type"))) posts.add(e.getAsJsonObject());
        }
        posts.sort((a, b) -> Long.compare(longOf(b, "id"), longOf(a, "id")));
        JsonArray rows = new JsonArray();
        posts.forEach(c -> rows.add(commentRow(data, c)));
        return rows;
    }

    /** What a CMS row shows first: its first item's comment, else its app. */
    private static JsonObject rowInfo(JsonElement row) {
        JsonArray items = row.getAsJsonObject().getAsJsonArray("cmsItems");
        JsonObject item = items == null || items.size() == 0 ? new JsonObject() : items.get(0).getAsJsonObject();
        return item.has("commentInfo") ? item.getAsJsonObject("commentInfo") : item.has("content") ? item.getAsJsonObject("content") : item;
    }

    /** Makes the paths in json absolute on this server (base): the pages' addresses ("rootUrl") and the images it draws ("media/..."). */
    static void absoluteIn(String base, JsonElement json) {
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                absoluteIn(base, e);
            }
        } else if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                String value = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : null;
                if (value != null && (e.getKey().equals("rootUrl") && !value.startsWith("http") || value.startsWith("media/"))) {
                    e.setValue(new JsonPrimitive(base + value));
                } else {
                    absoluteIn(base, e.getValue());
                }
            }
        }
    }

    /**
     * Comments: lists (comment/comment_list, comment/reply_list), posting (comment/submit_comment),
     * collecting and deleting, and the upload slot and parts of an attached file. Posted comments,
     * collections, deletions and uploaded parts stay in the data, so later lists show them.
     */
    static void comments(ApiServer server) {
        ServerData data = server.data;
        // A feed: top-level comments of an app ("app-<hint>") or topic ("topic-<id>"), of one type, newest first.
        server.on("comment/comment_list", call -> {
            String category = call.param("category_id");
            String type = call.param("type");
            boolean folded = "1".equals(call.param("fold"));
            // Page type 5: the signed-in user's collected comments.
            boolean collected = "5".equals(call.param("page_type"));
            // Page type 6 (the My tab's "My posts"): the session user's own.
            String author = "6".equals(call.param("page_type")) ? sessionId(data) : null;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : data.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (longOf(c, "parentId") == 0 && (category == null || category.equals(categoryOf(c)))
                        && (type == null || type.equals(stringOf(c, "type")))
                        && folded == (c.has("folded") && c.get("folded").getAsBoolean())
                        && (!collected || mine(data, "collections", "commentId", c.get("id").getAsString()) != null)
                        && (author == null || author.equals(stringOf(c.getAsJsonObject("user"), "userId")))) {
                    rows.add(c);
                }
            }
            // Page types 1, 2, 4 (DynamicFragment's sorts): most liked, replied, rated first; else newest.
            String sort = call.param("page_type");
            rows.sort(java.util.Comparator.comparingLong((JsonObject c) -> sortKey(data, c, sort)).thenComparingLong(c -> longOf(c, "id")).reversed());
            // Sort 3 (hot): best rated first.
            if ("3".equals(call.param("sort"))) rows.sort((a, b) -> Double.compare(doubleOf(b, "rating"), doubleOf(a, "rating")));
            JsonArray banners = new JsonArray();
            for (JsonObject c : rows) {
                // A comment with a video shows as a video card.
                boolean video = c.has("attachments") && c.get("attachments").toString().contains("\"tube\"");
                banners.add(banner(video ? "tube" : "REVIEW".equals(stringOf(c, "type")) || "POST".equals(stringOf(c, "type")) ? "comment" : "story", data, c));
            }
            JsonObject reply = wrap("header", page(banners));
            // The first page tells how many of the feed's comments are folded.
            int foldCount = 0;
            for (JsonElement e : data.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("folded") && c.get("folded").getAsBoolean() && category != null && category.equals(categoryOf(c))) foldCount++;
            }
            JsonObject pager = new JsonObject();
            pager.addProperty("total", foldCount);
            reply.getAsJsonObject("data").add("pager", pager);
            return reply(reply);
        });
        // A comment and its replies: the comment first, then its replies (order 3: oldest first, 1: most liked, else newest).
        server.on("comment/reply_list", call -> {
            JsonObject parent = comment(data, call.require("comment_id"));
            List<JsonObject> replies = new ArrayList<>();
            for (JsonElement e : data.list("comments")) {
                if (longOf(e.getAsJsonObject(), "parentId") == longOf(parent, "id")) {
                    replies.add(e.getAsJsonObject());
                }
            }
            boolean oldestFirst = "3".equals(call.param("order"));
            replies.sort((a, b) -> oldestFirst ? Long.compare(longOf(a, "id"), longOf(b, "id")) : Long.compare(longOf(b, "id"), longOf(a, "id")));
            if ("1".equals(call.param("order"))) {
                replies.sort((a, b) -> Long.compare(likes(data, b), likes(data, a)));
            }
            JsonArray banners = new JsonArray();
            banners.add(banner(longOf(parent, "parentId") == 0 ? "comment" : "reply", data, parent));
            for (JsonObject r : replies) {
                banners.add(banner(longOf(parent, "parentId") == 0 ? "reply" : "third_reply", data, r));
            }
            return reply(wrap("header", page(banners)));
        });
        // A new comment or reply: {"digest": CommentDigest, "param": CommentParamV2 or null}; answers its row.
        server.on("comment/submit_comment", call -> {
            JsonObject body = call.json(JsonObject.class);
            JsonObject digest = body.getAsJsonObject("digest");
            JsonObject param = body.has("param") && body.get("param").isJsonObject() ? body.getAsJsonObject("param") : new JsonObject();
            String text = stringOf(digest, "msg");
            if (text == null || text.trim().isEmpty()) {
                throw new ApiServer.Failure(400, "EMPTY_CONTENT", "the comment has no text");
            }
            requireCaptcha(data, call);
            long id = 1;
            for (JsonElement e : data.list("comments")) {
                id = Math.max(id, longOf(e.getAsJsonObject(), "id") + 1);
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            // A reply names its parent by comment_id, or as the last of its "parent" ids.
            JsonArray chain = digest.has("parent") && digest.get("parent").isJsonArray() ? digest.getAsJsonArray("parent") : new JsonArray();
            c.addProperty("parentId", digest.has("comment_id") ? Long.parseLong(stringOf(digest, "comment_id"))
                    : chain.size() > 0 ? chain.get(chain.size() - 1).getAsLong() : 0);
            c.addProperty("type", stringOf(param, "type") != null ? stringOf(param, "type") : c.get("parentId").getAsLong() != 0 ? "REPLY" : "POST");
            if (stringOf(digest, "title") != null) {
                c.addProperty("title", stringOf(digest, "title"));
            }
            c.addProperty("text", text);
            c.addProperty("rating", digest.has("score") ? digest.get("score").getAsFloat() : 0);
            String category = stringOf(digest, "category_id");
            JsonObject app = category == null && stringOf(digest, "package_name") != null
                    ? data.find("apps", "hint", stringOf(digest, "package_name")) : null;
            if (category != null && category.startsWith("app-")) {
                c.addProperty("hint", category.substring(4));
            } else if (category != null) {
                c.addProperty("categoryId", category);
                if (category.startsWith("topic-")) c.addProperty("topicId", category.substring(6));
            } else if (app != null) {
                c.addProperty("hint", stringOf(app, "hint"));
            }
            c.addProperty("createDate", java.time.LocalDate.now().toString());
            // The author: the session's user.
            JsonObject me = sessionUser(data), author = new JsonObject();
            author.add("userId", me.get("userId"));
            author.add("nickName", me.get("nickName"));
            c.add("user", author);
            // While data "auditNew" is true, new comments wait in "audit" and the app is told so.
            if (data.get("auditNew") != null && data.get("auditNew").getAsBoolean()) {
                data.add("audit", c);
                throw new ApiServer.Failure(403, "ADD_TO_AUDIT", "Your comment will be shown after review.");
            }
            data.add("comments", c);
            return reply(wrap("header", page(single(banner("comment", data, c)))));
        });
        server.on("comment/collect_comment", call -> mark(data, "collections", "commentId", commentId(data, call), true));
        server.on("comment/cancel_collect_comment", call -> mark(data, "collections", "commentId", commentId(data, call), false));
        // Deletes the comment and its replies.
        server.on("comment/comment_cancel", call -> {
            long id = Long.parseLong(commentId(data, call));
            data.list("comments").remove(data.find("comments", "id", String.valueOf(id)));
            List<JsonElement> replies = new ArrayList<>();
            for (JsonElement e : data.list("comments")) {
                if (longOf(e.getAsJsonObject(), "parentId") == id) replies.add(e);
            }
            replies.forEach(data.list("comments")::remove);
            return new ApiResponse();
        });
        // An upload slot: the file is sent in parts of 1 MiB to upload/part, listed and completed on this server.
        server.on("comment/get_s3_config", call -> {
            long size = Long.parseLong(call.require("file_size"));
            int chunk = 1 << 20;
            String base = "http://" + call.host + "/";
            JsonObject info = new JsonObject();
            info.addProperty("uploadId", "up-" + (data.list("uploads").size() + 1));
            info.addProperty("key", call.require("package_name") + "." + call.param("file_type"));
            info.addProperty("token", Integer.toHexString(call.require("file_md5").hashCode()));
            info.addProperty("totalNum", (int) Math.max(1, (size + chunk - 1) / chunk));
            info.addProperty("chunkSize", chunk);
            info.addProperty("putPartUrl", base + "upload/part");
            info.addProperty("listUrl", base + "upload/list");
            info.addProperty("completeUrl", base + "upload/complete");
            JsonObject upload = info.deepCopy();
            upload.add("parts", new JsonArray());
            data.add("uploads", upload);
            return reply(wrap("prepareInfo", info));
        });
        // One part (PUT, the bytes as body); a part sent again replaces the earlier one.
        server.on("upload/part", call -> {
            JsonObject upload = upload(data, call.require("upload_id"), call.require("token"));
            int number = Integer.parseInt(call.require("part_number"));
            upload.addProperty("sent", (upload.has("sent") ? upload.get("sent").getAsInt() : 0) + 1);
            if (data.get("partDelayMs") != null) Thread.sleep(data.get("partDelayMs").getAsLong());
            // A part number listed in data "failParts" fails once (a broken connection), then is taken.
            if (data.list("failParts").remove(new JsonPrimitive(number))) {
                throw new ApiServer.Failure(503, "PART_FAILED", "part " + number + " was lost");
            }
            JsonArray parts = upload.getAsJsonArray("parts");
            parts.remove(find(parts, number));
            JsonObject part = new JsonObject();
            part.addProperty("partNum", number);
            part.addProperty("size", call.body.length);
            parts.add(part);
            return new byte[0];
        });
        server.on("upload/list", call -> {
            CheckPartsRequest request = call.body(new CheckPartsRequest());
            return partsReply(upload(data, request.uploadId, request.token));
        });
        // Complete when every part is there; the app then submits the comment.
        server.on("upload/complete", call -> {
            CompleteUploadRequest request = call.body(new CompleteUploadRequest());
            JsonObject upload = upload(data, request.uploadId, request.token);
            boolean complete = upload.getAsJsonArray("parts").size() == upload.get("totalNum").getAsInt();
            upload.addProperty("completed", complete);
            ApiResponse response = new ApiResponse();
            response.data = new ResponseData();
            response.data.result = new UploadResultInfo();
            response.data.result.completed = complete;
            response.data.result.action = complete ? "DONE" : "RETRY";
            return response;
        });
    }

    /**
     * While data "captcha" holds a code, a post must carry it in the Captcha-Code header: without
     * one the reply asks for the captcha dialog ("dialog-ok"), a wrong one reopens it as "error".
     */
    private static void requireCaptcha(ServerData data, ApiServer.Call call) {
        JsonElement code = data.get("captcha");
        String sent = call.header("Captcha-Code");
        if (code != null && !code.getAsString().equalsIgnoreCase(String.valueOf(sent))) {
            throw new ApiServer.Failure(403, "CAPTCHA", sent == null ? "dialog-ok" : "error");
        }
    }

    private static ApiResponse partsReply(JsonObject upload) {
        ApiResponse response = new ApiResponse();
        response.data = new ResponseData();
        response.data.partsResult = new UploadPartsResult();
        JsonArray parts = upload.getAsJsonArray("parts");
        response.data.partsResult.parts = new UploadPart[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            response.data.partsResult.parts[i] = new UploadPart();
            response.data.partsResult.parts[i].partNum = parts.get(i).getAsJsonObject().get("partNum").getAsLong();
        }
        return response;
    }

    private static JsonObject upload(ServerData data, String uploadId, String token) {
        JsonObject upload = data.find("uploads", "uploadId", uploadId);
        if (upload == null || !upload.get("token").getAsString().equals(token)) {
            throw new ApiServer.Failure(403, "UPLOAD_DENIED", "no upload " + uploadId);
        }
        return upload;
    }

    private static JsonElement find(JsonArray parts, int number) {
        for (JsonElement p : parts) {
            if (p.getAsJsonObject().get("partNum").getAsInt() == number) return p;
        }
        return null;
    }

    /** The id of a collect, uncollect or delete call (JSON {"id": ...}); the comment must exist. */
    private static String commentId(ServerData data, ApiServer.Call call) {
        JsonObject body = call.json(JsonObject.class);
        String id = body == null ? null : stringOf(body, "id");
        comment(data, id);
        return id;
    }

    /** The comment with this id; a missing one (or no id) answers 404 COMMENT_NOT_FOUND. */
    private static JsonObject comment(ServerData data, String id) {
        JsonObject comment = data.find("comments", "id", id);
        if (comment == null) {
            throw new ApiServer.Failure(404, "COMMENT_NOT_FOUND", "no comment " + id);
        }
        return comment;
    }

    /** A list row: a banner of the style holding one item with the comment, its collected state and its app. */
    private static JsonObject banner(String style, ServerData data, JsonObject record) {
        JsonObject comment = record.deepCopy();
        comment.addProperty("collected", mine(data, "collections", "commentId", comment.get("id").getAsString()) != null);
        comment.addProperty("replyCount", countReplies(data, comment.get("id").getAsLong()));
        if (!comment.has("mainId")) comment.add("mainId", comment.get("id"));
        if (comment.has("user")) {
            JsonObject user = comment.getAsJsonObject("user").deepCopy();
            user.addProperty("id", stringOf(user, "userId"));
            user.addProperty("displayName", stringOf(user, "nickName"));
            user.addProperty("userName", stringOf(user, "nickName"));
            // The author as the session's user sees them: followed or not.
            JsonObject follow = null;
            for (JsonElement e : data.list("follows")) {
                if (sessionId(data).equals(stringOf(e.getAsJsonObject(), "userId")) && stringOf(user, "userId").equals(stringOf(e.getAsJsonObject(), "followId"))) follow = e.getAsJsonObject();
            }
            user.addProperty("followState", follow == null ? "" : "following");
            comment.add("user", user);
        }
        // Likes ("votes" rows): their count, and "up" when the session's user gave one.
        comment.addProperty("voteCount", likes(data, comment));
        comment.addProperty("voteState", vote(data, comment.get("id").getAsString()) != null ? "up" : "");
        // A reply names its parents, outermost first.
        List<Long> parentIds = new ArrayList<>();
        for (JsonObject p = record; p != null && longOf(p, "parentId") != 0; p = data.find("comments", "id", String.valueOf(longOf(p, "parentId")))) {
            parentIds.add(0, longOf(p, "parentId"));
        }
        comment.add("parentIds", ServerData.toJson(parentIds));
        comment.addProperty("content", stringOf(comment, "text"));
        // A video card shows its comment's title, else its summary.
        if ("tube".equals(style)) comment.addProperty("summary", stringOf(comment, "text"));
        // A reply's text comes as a "text" attachment, where the reply rows and the reply header read it.
        if (longOf(comment, "parentId") != 0 && !comment.has("attachments")) {
            JsonObject text = new JsonObject();
            text.addProperty("type", "text");
            text.add("value", comment.get("text"));
            comment.add("attachments", single(text));
        }
        JsonObject app = comment.has("hint") ? data.find("apps", "hint", comment.get("hint").getAsString()) : null;
        addEventData(data, comment, app, categoryOf(record));
        JsonObject item = new JsonObject();
        item.add("commentInfo", comment);
        JsonObject inner = new JsonObject();
        inner.add("commentInfo", comment);
        item.add("data", inner);
        if (app != null) {
            item.add("content", app);
            // The app card under the comment opens the app's page (AppNavigator.openDetailByType reads the type).
            JsonObject config = new JsonObject();
            config.addProperty("type", "AppDetail");
            item.add("config", config);
        }
        JsonObject banner = new JsonObject();
        banner.addProperty("style", style);
        banner.add("cmsItems", single(item));
        return banner;
    }

    /**
     * A comment's event data (its extraInfo): the interest it
     * scores (its app's label, else its category) and the weight of each event (data "eventIds"),
     * which the app adds up per interest and sends with its next headline request.
     */
    private static void addEventData(ServerData data, JsonObject comment, JsonObject app, String category) {
        JsonObject extra = new JsonObject();
        JsonObject scores = new JsonObject();
        String interest = app != null ? stringOf(app, "label") : category;
        if (interest != null) scores.addProperty(interest, 1.0);
        extra.add("scores", scores);
        extra.add("eventIds", data.get("eventIds"));
        comment.add("extraInfo", extra);
    }

    private static long countReplies(ServerData data, long id) {
        long n = 0;
        for (JsonElement e : data.list("comments")) {
            if (longOf(e.getAsJsonObject(), "parentId") == id) n++;
        }
        return n;
    }

    private static JsonObject page(JsonArray banners) {
        JsonObject header = new JsonObject();
        header.add("items", banners);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("nextUrl", "");
        pageInfo.addProperty("total", banners.size());
        header.add("pageInfo", pageInfo);
        return header;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String categoryOf(JsonObject c) {
        return c.has("hint") ? "app-" + c.get("hint").getAsString() : stringOf(c, "categoryId");
    }

    private static String stringOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static double doubleOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    private static long sortKey(ServerData data, JsonObject c, String pageType) {
        long replies = 0;
        for (JsonElement e : "2".equals(pageType) ? data.list("comments") : new JsonArray()) {
            replies += longOf(e.getAsJsonObject(), "parentId") == longOf(c, "id") ? 1 : 0;
        }
        return "1".equals(pageType) ? longOf(c, "likes") : "4".equals(pageType) ? longOf(c, "rating") : replies;
    }

    private static long longOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    /** Headline cache and personal data (dblog area). */
    private static void dblog(ApiServer server, ServerData data) {
        // HeadlineCache: the headline item of one comment, as {"header": {"items": [{"cmsItems": [{"commentInfo"}]}]}}.
        server.on("comment/update_headline_comment", call -> {
            JsonObject comment = comment(data, call.require("comment_id"));
            JsonObject cms = new JsonObject();
            cms.add("commentInfo", comment);
            JsonObject item = new JsonObject();
            item.add("cmsItems", single(cms));
            JsonObject header = new JsonObject();
            header.add("items", single(item));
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
    /**
     * Users and what the person screens list: register and login (the last one signed in is the
     * session's user for user/info), search keywords and lists, hot hashtags, followed users and
     * tags (the notifications are in messages).
     */
    static void person(ApiServer server) {
        ServerData data = server.data;
        server.on("user/register", call -> {
            requireCaptcha(data, call);
            RegisterRequest request = call.body(new RegisterRequest());
            if (data.find("users", "username", request.detail.username) != null) {
                throw new ApiServer.Failure(400, "USER_EXISTS", "user " + request.detail.username + " exists");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", newUserId(data));
            user.addProperty("username", request.detail.username);
            user.addProperty("nickName", request.detail.username);
            user.addProperty("password", request.detail.password);
            user.addProperty("email", request.detail.email);
            data.add("users", user);
            // RegisterFragment reads the new user from data.userInfo.
            data.put("session", user.get("userId"));
            return reply(wrap("userInfo", publicUser(user)));
        });
        server.on("user/login", call -> {
            RegisterRequest request = call.body(new RegisterRequest());
            // The login screen sends the email as the user name.
            JsonObject user = data.find("users", "username", request.detail.username);
            if (user == null) user = data.find("users", "email", request.detail.username);
            if (user == null || !request.detail.password.equals(stringOf(user, "password"))) {
                throw new ApiServer.Failure(401, "LOGIN_FAILED", "wrong user name or password");
            }
            return signIn(data, user);
        });
        // The user of user_id (else the session's) with counts from "follows"; MyFragment reads data.userInfo.
        server.on("user/info", call -> {
            String id = call.param("user_id") != null ? call.param("user_id") : sessionId(data);
            JsonObject user = data.find("users", "userId", id);
            if (user == null) {
                throw new ApiServer.Failure(401, "NOT_LOGGED_IN", "not logged in");
            }
            JsonObject info = publicUser(user);
            int focus = 0;
            int fans = 0;
            for (JsonElement e : data.list("follows")) {
                if (stringOf(e.getAsJsonObject(), "userId").equals(id)) focus++;
                if (stringOf(e.getAsJsonObject(), "followId").equals(id)) fans++;
            }
            info.addProperty("focusCount", focus);
            info.addProperty("fansCount", fans);
            unreadCounts(data, id, info);
            JsonObject response = wrap("userInfo", info);
            return reply(response);
        });
        // UpdatePwdFragment: the session user's password, changed when the current one matches.
        server.on("user/edit_password", call -> {
            PasswordRequest request = call.body(new PasswordRequest());
            JsonObject user = data.find("users", "userId", sessionId(data));
            if (user == null || !String.valueOf(request.currentPassword).equals(stringOf(user, "password"))) {
                throw new ApiServer.Failure(400, "PASSWORD_WRONG", "the current password is wrong");
            }
            user.addProperty("password", request.newPassword);
            return new ApiResponse();
        });
        // DelAccountFragment: the session user is removed and the request kept in "cancellations".
        server.on("user/cancellation_account", call -> {
            CancelAccountRequest request = call.body(new CancelAccountRequest());
            JsonObject user = sessionUser(data);
            data.list("users").remove(user);
            data.put("session", new JsonPrimitive(""));
            JsonObject record = new JsonObject();
            record.addProperty("userId", stringOf(user, "userId"));
            record.addProperty("email", request.email);
            record.addProperty("reason", request.reason);
            data.add("cancellations", record);
            return new ApiResponse();
        });
        // UserInfoEditActivity and EditMeFragment: the non-empty text fields of userInfo (all but the ids) set on the session user;
        // the name the app sets (displayName) is the user's nickName.
        server.on("user/edit_user_info", call -> {
            EditUserInfoRequest request = call.body(new EditUserInfoRequest());
            JsonObject user = sessionUser(data);
            JsonObject fields = ServerData.toJson(request.userInfo).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                JsonElement value = field.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && !value.getAsString().isEmpty()
                        && !field.getKey().equals("userId") && !field.getKey().equals("id")) user.add(field.getKey().equals("displayName") ? "nickName" : field.getKey(), value);
            }
            // The privacy switch sends ["PROFILE"] or [""] (an empty list is no change).
            if (request.userInfo.privacy.length > 0) user.add("privacy", fields.get("privacy"));
            return reply(wrap("userInfo", localUser(user)));
        });
        // Keyword lists: rows of items whose config title is the keyword; a suggestion starts with key.
        server.on("search/top_keyword_v3", call -> reply(wrap("header", keywordRows(data, null))));
        server.on("search/prefetch_keyword", call -> reply(wrap("header", keywordRows(data, null))));
        server.on("search/suggestion", call -> reply(wrap("header", keywordRows(data, call.param("key")))));
        server.on("cms/hot_hashtags", call -> reply(lastPage(wrap("header", hashtagRows(data, null)))));
        server.on("cms/search_hashtag", call -> reply(lastPage(wrap("header", hashtagRows(data, call.param("key"))))));
        // Search results: apps whose name or label holds key (one "ranking" row), all = apps then hashtags.
        server.on("cms/search_query", call -> reply(lastPage(wrap("header", appRows(data, call.param("key"))))));
        server.on("cms/search_all", call -> {
            JsonObject all = appRows(data, call.param("key"));
            all.getAsJsonArray("items").addAll(hashtagRows(data, call.param("key")).getAsJsonArray("items"));
            return reply(lastPage(wrap("header", all)));
        });
        // Top-level comments whose text or app name holds key, best (rating) or newest first, SEARCH_PAGE_SIZE a page.
        server.on("comment/search_comment", call -> {
            String key = call.require("key").toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : data.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                String text = (stringOf(c, "text") + " " + stringOf(c, "appName")).toLowerCase();
                if (longOf(c, "parentId") == 0 && text.contains(key)) rows.add(c);
            }
            rows.sort((a, b) -> Long.compare(longOf(b, "id"), longOf(a, "id")));
            if ("best".equals(call.param("order"))) rows.sort((a, b) -> Long.compare(longOf(b, "rating"), longOf(a, "rating")));
            int from = call.param("page") == null ? 0 : Integer.parseInt(call.param("page")) * SEARCH_PAGE_SIZE;
            JsonArray banners = new JsonArray();
            for (int i = from; i < Math.min(rows.size(), from + SEARCH_PAGE_SIZE); i++) banners.add(commentRow(data, rows.get(i)));
            JsonObject header = page(banners);
            header.getAsJsonObject("pageInfo").addProperty("nextUrl", from + SEARCH_PAGE_SIZE < rows.size()
                    ? "http://" + call.host + "/comment/search_comment?key=" + key + "&order=" + call.param("order") + "&page=" + (from / SEARCH_PAGE_SIZE + 1) : "");
            return reply(wrap("header", header));
        });
        server.on("cms/search_user", call -> {
            String key = call.param("key");
            JsonArray users = new JsonArray();
            for (JsonElement e : data.list("users")) {
                if (key == null || String.valueOf(stringOf(e.getAsJsonObject(), "nickName")).contains(key)) users.add(publicUser(e.getAsJsonObject()));
            }
            JsonObject list = new JsonObject();
            list.add("users", users);
            // The search screen's user tab (a CMS list) reads the same users as "user" rows.
            JsonArray rows = new JsonArray();
            for (JsonElement u : users) {
                JsonObject item = new JsonObject();
                item.add("appDetail", u);
                rows.add(row("user", single(item)).getAsJsonArray("items").get(0));
            }
            JsonObject response = wrap("userList", list);
            JsonObject header = new JsonObject();
            header.add("items", rows);
            response.getAsJsonObject("data").add("header", header);
            return reply(lastPage(response));
        });
        // Followed users of user_id (or of the session's user): the "follows" rows {userId, followId}.
        server.on("user/get_followed", call -> {
            String userId = call.param("user_id") != null ? call.param("user_id") : sessionId(data);
            JsonArray items = new JsonArray();
            for (JsonElement e : data.list("follows")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject user = data.find("users", "userId", stringOf(f, "followId"));
                if (stringOf(f, "userId").equals(userId) && user != null) items.add(withFollowState(data, user));
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", items.size());
            JsonObject result = new JsonObject();
            result.add("pageInfo", page);
            result.add("items", items);
            JsonObject response = wrap("followResult", result);
            // The @ picker (AtUserActivity) reads them as data.userList.
            JsonObject userList = new JsonObject();
            userList.add("users", items);
            userList.add("paging", new JsonObject());
            response.getAsJsonObject("data").add("userList", userList);
            return reply(response);
        });
        // The session user's tags, each with the apps of data's "apps" that carry its name as label.
        server.on("user/get_user_tag", call -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : data.list("tags")) {
                JsonObject tag = e.getAsJsonObject();
                JsonArray contents = new JsonArray();
                for (JsonElement a : data.list("apps")) {
                    if (!stringOf(tag, "name").equals(stringOf(a.getAsJsonObject(), "label"))) continue;
                    contents.add(a);
                }
                JsonObject group = new JsonObject();
                group.add("tag", tag);
                group.add("contents", contents);
                groups.add(group);
            }
            JsonObject page = new JsonObject();
            page.add("groups", groups);
            page.add("paging", new JsonObject());
            return reply(wrap("page", page));
        });
    }

    private static ApiResponse signIn(ServerData data, JsonObject user) {
        data.put("session", user.get("userId"));
        return reply(wrap("userInfo", publicUser(user)));
    }

    /** The app keeps a user's id as a number: a new user's is one past the highest. */
    private static String newUserId(ServerData data) {
        long max = 0;
        for (JsonElement e : data.list("users")) {
            max = Math.max(max, longOf(e.getAsJsonObject(), "userId"));
        }
        return String.valueOf(max + 1);
    }

    private static String sessionId(ServerData data) {
        JsonElement id = data.get("session");
        return id == null ? "" : id.getAsString();
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** {"items": [{"cmsItems": [{"config": {"title": word}}]}]}: one row holding the words that start with prefix. */
    private static JsonObject keywordRows(ServerData data, String prefix) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.list("keywords")) {
            String word = e.getAsString();
            if (prefix != null && !word.startsWith(prefix)) continue;
            JsonObject config = new JsonObject();
            config.addProperty("title", word);
            JsonObject item = new JsonObject();
            item.add("config", config);
            items.add(item);
        }
        return row("keyword", items);
    }

    static final int SEARCH_PAGE_SIZE = 2;

    /**
     * A "comment" row of a CMS list, as the feeds' data (cmsPages) hold them, from a comment record, with a HASHTAG refer
     * for each known hashtag that its text carries (the row's menu follows it).
     */
    private static JsonObject commentRow(ServerData data, JsonObject c) {
        JsonObject info = new JsonObject();
        info.add("id", c.get("id"));
        info.add("itemType", c.get("type"));
        if (c.has("appName")) info.add("appName", c.get("appName"));
        // The summary is the text without its markup (a picked hashtag is a link in a post's text).
        info.addProperty("summary", String.valueOf(stringOf(c, "text")).replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim());
        JsonArray refers = new JsonArray();
        for (JsonElement e : data.list("hashtags")) {
            JsonObject tag = e.getAsJsonObject();
            if (!carries(c, stringOf(tag, "name"))) continue;
            JsonObject refer = new JsonObject();
            refer.addProperty("type", "HASHTAG");
            refer.add("targetId", tag.get("id"));
            refer.addProperty("label", "#" + stringOf(tag, "name"));
            refer.addProperty("followed", mine(data, "hashtag_follows", "hashtag_id", stringOf(tag, "id")) != null);
            refers.add(refer);
        }
        info.add("referInfos", refers);
        info.addProperty("createDate", stringOf(c, "createDate") + " 10:00:00");
        if (c.has("rating")) info.add("rating", c.get("rating"));
        JsonObject user = new JsonObject();
        user.add("userId", c.getAsJsonObject("user").get("userId"));
        user.add("userName", c.getAsJsonObject("user").get("nickName"));
        info.add("user", user);
        JsonObject item = new JsonObject();
        item.add("commentInfo", info);
        return row("comment", single(item)).getAsJsonArray("items").get(0).getAsJsonObject();
    }

    private static JsonObject appRows(ServerData data, String key) {
        return appRows(data, app -> key == null || (stringOf(app, "name") + " " + stringOf(app, "label")).toLowerCase().contains(key.toLowerCase()));
    }

    /** One "ranking" row of the apps that shown accepts (no row when none). */
    private static JsonObject appRows(ServerData data, java.util.function.Predicate<JsonObject> shown) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.list("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (!shown.test(app)) continue;
            JsonObject content = new JsonObject();
            content.addProperty("name", stringOf(app, "name"));
            content.addProperty("hint", stringOf(app, "hint"));
            content.addProperty("label", stringOf(app, "label"));
            content.add("score", app.get("rating"));
            content.add("commentCount", app.get("commentCount"));
            // What a ranking row shows: the description and the icon.
            JsonObject summary = new JsonObject();
            summary.addProperty("text", stringOf(app, "description"));
            content.add("summaryInfo", summary);
            content.add("thumbnail", app.get("thumbnail"));
            JsonObject item = new JsonObject();
            item.addProperty("type", "app");
            item.add("content", content);
            items.add(item);
        }
        if (items.size() == 0) {
            JsonObject none = new JsonObject();
            none.add("items", new JsonArray());
            return none;
        }
        return row("ranking", items);
    }

    /** Whether the comment's text carries #name (as a composer writes a picked hashtag). */
    private static boolean carries(JsonObject comment, String name) {
        return java.util.regex.Pattern.compile("#" + java.util.regex.Pattern.quote(name) + "(?![\\w-])", java.util.regex.Pattern.CASE_INSENSITIVE)
                .matcher(String.valueOf(stringOf(comment, "text"))).find();
    }

    /** One "hashtag" row per hashtag whose name contains key (the app reads each row's first item). */
    private static JsonObject hashtagRows(ServerData data, String key) {
        JsonArray tags = new JsonArray();
        for (JsonElement e : data.list("hashtags")) {
            if (key == null || String.valueOf(stringOf(e.getAsJsonObject(), "name")).contains(key)) tags.add(e);
        }
        return hashtagRows(tags);
    }

    /** One "hashtag" row per hashtag; a tap opens its page (config type hashtagDetail, the tag's id). */
    private static JsonObject hashtagRows(JsonArray tags) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : tags) {
            JsonObject item = new JsonObject();
            item.add("hashtag", e);
            JsonObject tag = new JsonObject();
            tag.add("id", e.getAsJsonObject().get("id"));
            item.add("tag", tag);
            JsonObject config = new JsonObject();
            config.addProperty("type", "hashtagDetail");
            item.add("config", config);
            JsonArray items = single(item);
            JsonObject row = row("hashtag", items).getAsJsonArray("items").get(0).getAsJsonObject();
            rows.add(row);
        }
        JsonObject list = new JsonObject();
        list.add("items", rows);
        // One page: the hashtag search reads pageInfo.nextUrl ("" after the last page).
        JsonObject page = new JsonObject();
        page.addProperty("nextUrl", "");
        list.add("pageInfo", page);
        return list;
    }

    /** A one-page list: an empty next address where CMSFragment (data.data.pager) and HashtagPresenter (header.pageInfo) look. */
    private static JsonObject lastPage(JsonObject response) {
        JsonObject end = new JsonObject();
        end.addProperty("nextUrl", "");
        response.getAsJsonObject("data").getAsJsonObject("header").add("pageInfo", end);
        response.getAsJsonObject("data").add("data", wrap("pager", end).get("data"));
        return response;
    }

    private static JsonObject row(String style, JsonArray cmsItems) {
        JsonObject row = new JsonObject();
        row.addProperty("style", style);
        row.add("cmsItems", cmsItems);
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonObject list = new JsonObject();
        list.add("items", rows);
        return list;
    }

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

    /**
     * The start: the splash ad's media ("media/<name>.png", a small image drawn here, or
     * "media/<name>.webm", the one-frame video ad.webm beside this file), a page's
     * banners (cms/banners?name=...) and the links that the launcher opens
     * (cms/open_config?url=...): a link whose last segment is a known package opens its detail.
     */
    static void start(ApiServer server) {
        ServerData data = server.data;
        server.on("media/", call -> {
            if (call.path.endsWith(".webm")) {
                return java.nio.file.Files.readAllBytes(java.nio.file.Path.of("stubs/server/ad.webm"));
            }
            if (!call.path.endsWith(".png")) {
                throw new ApiServer.Failure(404, "FILE_NOT_FOUND", "no file " + call.path);
            }
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(36, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            // Each app's icon in a colour of its own; the splash ad green.
            graphics.setColor(new java.awt.Color(call.path.startsWith("media/icon-") ? call.path.hashCode() & 0xFFFFFF : 0x2E7D32));
            graphics.fillRect(0, 0, 36, 64);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", bytes);
            return bytes.toByteArray();
        });
        // PreRegisterActivity's banner: the rows of a CMS page as data.header.
        server.on("cms/banners", call -> {
            JsonObject banners = new JsonObject();
            banners.add("items", data.get("cmsPages").getAsJsonObject().get(call.require("name")));
            JsonObject response = new JsonObject();
            response.add("data", wrap("header", banners).get("data"));
            return reply(response);
        });
        server.on("cms/open_config", call -> {
            String url = call.require("url");
            JsonObject app = data.find("apps", "hint", url.substring(url.lastIndexOf('/') + 1));
            if (app == null) {
                throw new ApiServer.Failure(404, "NOT_FOUND", "no page for " + url);
            }
            JsonObject content = new JsonObject();
            content.addProperty("name", app.get("name").getAsString());
            content.addProperty("label", app.get("label").getAsString());
            content.addProperty("hint", app.get("hint").getAsString());
            JsonObject config = new JsonObject();
            config.addProperty("type", "AppDetail");
            JsonObject item = new JsonObject();
            item.add("content", content);
            item.add("config", config);
            JsonObject section = new JsonObject();
            section.add("cmsItems", single(item));
            JsonObject result = new JsonObject();
            result.add("sections", single(section));
            return reply(wrap("result", result));
        });
    }

    /**
     * AppDetailActivity's acts on an app: follow / unfollow (form "hint", kept in "app_follows"),
     * keep / unkeep (a JSON AppDigest, kept in "app_keeps" by package_name) pre-register (form
     * package_name and action register / cancel, kept in "pre_registers") and tag reports.
     */
    static void appActions(ApiServer server) {
        ServerData data = server.data;
        server.on("app/follow", call -> mark(data, "app_follows", "hint", call.require("hint"), true));
        server.on("app/unfollow", call -> mark(data, "app_follows", "hint", call.require("hint"), false));
        server.on("app/collect_app", call -> mark(data, "app_keeps", "package_name", call.json(JsonObject.class).get("package_name").getAsString(), true));
        server.on("app/cancel_collect_app", call -> mark(data, "app_keeps", "package_name", call.json(JsonObject.class).get("package_name").getAsString(), false));
        server.on("app/pre_register", call -> mark(data, "pre_registers", "package_name", call.require("package_name"), "register".equals(call.require("action"))));
        // AppTagListActivity: a report that tag_name does not fit the app with this hint.
        server.on("app/report_tag", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("hint", call.require("hint"));
            report.addProperty("tag_name", call.require("tag_name"));
            data.add("tag_reports", report);
            return new ApiResponse();
        });
    }

    /** Adds {key: value, userId: the session's} to list (on) or takes the session user's out; answers an empty status. */
    private static ApiResponse mark(ServerData data, String list, String key, String value, boolean on) {
        JsonObject row = mine(data, list, key, value);
        if (on && row == null) {
            row = new JsonObject();
            row.addProperty(key, value);
            row.addProperty("userId", sessionId(data));
            data.add(list, row);
        } else if (!on && row != null) {
            data.list(list).remove(row);
        }
        JsonObject response = new JsonObject();
        response.add("data", new JsonObject());
        return reply(response);
    }

    /** Posting: the captcha picture, showing the code kept in data "captcha". */
    static void posting(ApiServer server) {
        ServerData data = server.data;
        server.on("captcha", call -> "<svg xmlns='http://www.w3.org/2000/svg' width='120' height='40'><text x='10' y='28' font-size='24'>"
                + (data.get("captcha") == null ? "" : data.get("captcha").getAsString()) + "</text></svg>");
    }

    /**
     * The account screens: email verification (a code sent to the address is kept in "verify_codes"
     * in place of a mail), sign-in and binding of providers' accounts ("social_accounts"), the avatar.
     */
    static void account(ApiServer server) {
        ServerData data = server.data;
        server.on("user/send_verify_email", call -> {
            VerifyEmailRequest request = call.body(new VerifyEmailRequest());
            JsonObject user = sessionUser(data);
            data.list("verify_codes").remove(data.find("verify_codes", "userId", stringOf(user, "userId")));
            JsonObject code = new JsonObject();
            code.addProperty("userId", stringOf(user, "userId"));
            code.addProperty("email", request.email);
            code.addProperty("code", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
            data.add("verify_codes", code);
            return reply(wrap("userInfo", publicUser(user)));
        });
        // The address of a matching code becomes the user's verified email.
        server.on("user/verify_email", call -> {
            VerifyEmailRequest request = call.body(new VerifyEmailRequest());
            JsonObject user = sessionUser(data);
            JsonObject code = data.find("verify_codes", "userId", stringOf(user, "userId"));
            if (code == null || !stringOf(code, "code").equals(request.code) || !stringOf(code, "email").equals(request.email)) {
                throw new ApiServer.Failure(400, "CODE_WRONG", "the verification code is wrong");
            }
            data.list("verify_codes").remove(code);
            user.addProperty("email", request.email);
            user.addProperty("isVerifiedEmail", true);
            return reply(wrap("userInfo", publicUser(user)));
        });
        // A provider's account (form provider, social_id, nick_name) signs in its user, made at the first sign-in.
        server.on("user/social_login", call -> {
            JsonObject bound = socialAccount(data, call);
            JsonObject user = bound == null ? null : data.find("users", "userId", stringOf(bound, "userId"));
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userId", newUserId(data));
                user.addProperty("nickName", call.require("nick_name"));
                user.addProperty("regType", "SOCIAL");
                data.add("users", user);
                bindSocial(data, call, user);
            }
            return signIn(data, user);
        });
        // Binds a provider's account to the session user, unless another user has it.
        server.on("user/bind_social", call -> {
            JsonObject user = sessionUser(data);
            if (socialAccount(data, call) != null) {
                throw new ApiServer.Failure(400, "SOCIAL_BOUND", "this account is linked to another user");
            }
            bindSocial(data, call, user);
            return reply(wrap("userInfo", localUser(user)));
        });
        // The avatar (a multipart form's file) is kept in "avatars" and served from avatars/<userId>.
        server.on("user/edit_user_avatar", call -> {
            JsonObject user = sessionUser(data);
            String body = new String(call.body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + call.contentType.substring(call.contentType.indexOf("boundary=") + 9);
            int start = body.indexOf("\r\n\r\n", body.indexOf("filename=")) + 4;
            JsonObject avatar = new JsonObject();
            avatar.addProperty("userId", stringOf(user, "userId"));
            avatar.addProperty("bytes", java.util.Base64.getEncoder().encodeToString(
                    java.util.Arrays.copyOfRange(call.body, start, body.indexOf("\r\n" + boundary, start))));
            data.list("avatars").remove(data.find("avatars", "userId", stringOf(user, "userId")));
            data.add("avatars", avatar);
            user.addProperty("avatarUrl", "http://" + call.host + "/avatars/" + stringOf(user, "userId"));
            return reply(wrap("userInfo", localUser(user)));
        });
        server.on("avatars/", call -> {
            JsonObject avatar = data.find("avatars", "userId", call.path.substring("avatars/".length()));
            if (avatar == null) {
                throw new ApiServer.Failure(404, "FILE_NOT_FOUND", "no avatar");
            }
            return java.util.Base64.getDecoder().decode(stringOf(avatar, "bytes"));
        });
    }

    /**
     * The person lists: the user's kept apps (AppDetailActivity keeps them in "app_keeps" by
     * package_name) and followed apps ("app_follows" by hint), fans from "follows", and following or
     * unfollowing a user (user_id, the app's numeric id) by the session user.
     */
    static void personLists(ApiServer server) {
        ServerData data = server.data;
        server.on("comment/collected_app", call -> {
            JsonArray items = appsIn(data, call, "app_keeps", "package_name", "hint");
            JsonObject list = new JsonObject();
            list.add("items", items);
            JsonObject response = wrap("followListData", list);
            JsonObject paging = new JsonObject();
            paging.add("links", new JsonObject());
            response.getAsJsonObject("data").add("paging", paging);
            return reply(response);
        });
        server.on("app/get_followed", call -> {
            JsonObject list = new JsonObject();
            JsonArray items = appsIn(data, call, "app_follows", "hint", "hint");
            list.add("items", items);
            list.add("pageInfo", page(items).get("pageInfo"));
            JsonObject response = new JsonObject();
            response.add("data", wrap("followListData", list).get("data"));
            return reply(response);
        });
        server.on("user/get_fans", call -> {
            String userId = call.require("user_id");
            JsonArray items = new JsonArray();
            for (JsonElement e : data.list("follows")) {
                JsonObject fan = data.find("users", "userId", stringOf(e.getAsJsonObject(), "userId"));
                if (stringOf(e.getAsJsonObject(), "followId").equals(userId) && fan != null) items.add(withFollowState(data, fan));
            }
            JsonObject result = new JsonObject();
            result.add("pageInfo", page(items).get("pageInfo"));
            result.add("items", items);
            return reply(wrap("followResult", result));
        });
        server.on("user/follow", call -> follow(data, call.require("user_id"), true));
        server.on("user/unfollow", call -> follow(data, call.require("user_id"), false));
    }

    private static ApiResponse follow(ServerData data, String userId, boolean on) {
        String me = stringOf(sessionUser(data), "userId");
        JsonObject other = data.find("users", "userId", userId);
        if (other == null) {
            throw new ApiServer.Failure(404, "USER_NOT_FOUND", "no user " + userId);
        }
        JsonObject row = null;
        for (JsonElement e : data.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (stringOf(f, "userId").equals(me) && stringOf(f, "followId").equals(userId)) row = f;
        }
        if (on && row == null) {
            row = new JsonObject();
            row.addProperty("userId", me);
            row.addProperty("followId", userId);
            data.add("follows", row);
        } else if (!on && row != null) {
            data.list("follows").remove(row);
        }
        return reply(wrap("userInfo", withFollowState(data, other)));
    }

    /**
     * The user with the session user's follow state ("following", "mutual" or "") and their follower
     * count (as a list row's followerCount and as the user page's fansCount, beside focusCount).
     */
    private static JsonObject withFollowState(ServerData data, JsonObject user) {
        String me = sessionId(data);
        String id = stringOf(user, "userId");
        boolean following = false;
        boolean followed = false;
        int followers = 0;
        int follows = 0;
        for (JsonElement e : data.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (stringOf(f, "followId").equals(id)) followers++;
            if (stringOf(f, "userId").equals(id)) follows++;
            if (stringOf(f, "userId").equals(me) && stringOf(f, "followId").equals(id)) following = true;
            if (stringOf(f, "userId").equals(id) && stringOf(f, "followId").equals(me)) followed = true;
        }
        JsonObject info = publicUser(user);
        info.addProperty("followState", following ? (followed ? "mutual" : "following") : "");
        info.addProperty("followerCount", followers);
        info.addProperty("fansCount", followers);
        info.addProperty("focusCount", follows);
        return info;
    }

    /** The apps whose field appField is a value of key in the rows of list that user_id (else the session's user) has. */
    private static JsonArray appsIn(ServerData data, ApiServer.Call call, String list, String key, String appField) {
        String user = call.param("user_id") != null ? call.param("user_id") : sessionId(data);
        JsonArray items = new JsonArray();
        for (JsonElement e : data.list(list)) {
            JsonObject app = data.find("apps", appField, stringOf(e.getAsJsonObject(), key));
            if (app != null && user.equals(stringOf(e.getAsJsonObject(), "userId"))) items.add(app.deepCopy());
        }
        return items;
    }

    /** The session user's row of list whose key has value, or null. */
    private static JsonObject mine(ServerData data, String list, String key, String value) {
        for (JsonElement e : data.list(list)) {
            JsonObject row = e.getAsJsonObject();
            if (value.equals(stringOf(row, key)) && sessionId(data).equals(stringOf(row, "userId"))) return row;
        }
        return null;
    }

    private static JsonObject socialAccount(ServerData data, ApiServer.Call call) {
        for (JsonElement e : data.list("social_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (stringOf(a, "provider").equals(call.require("provider")) && stringOf(a, "socialId").equals(call.require("social_id"))) {
                return a;
            }
        }
        return null;
    }

    private static void bindSocial(ServerData data, ApiServer.Call call, JsonObject user) {
        JsonObject account = new JsonObject();
        account.addProperty("userId", stringOf(user, "userId"));
        account.addProperty("provider", call.require("provider"));
        account.addProperty("socialId", call.require("social_id"));
        account.addProperty("nickName", call.require("nick_name"));
        data.add("social_accounts", account);
    }

    /** A user who registered here (no provider account made it) is a LOCAL one. */
    private static JsonObject localUser(JsonObject user) {
        JsonObject info = publicUser(user);
        if (!info.has("regType")) {
            info.addProperty("regType", "LOCAL");
        }
        return info;
    }

    private static JsonObject sessionUser(ServerData data) {
        JsonObject user = data.find("users", "userId", sessionId(data));
        if (user == null) {
            throw new ApiServer.Failure(401, "NOT_LOGGED_IN", "not logged in");
        }
        return user;
    }

    /**
     * Likes and follows from the comment screens: comment/vote and comment/vote_cancel keep the
     * session user's like of a comment in "votes" ({commentId, userId}); follows are personLists'.
     */
    static void commentActions(ApiServer server) {
        ServerData data = server.data;
        server.on("comment/vote", call -> {
            String id = stringOf(call.json(JsonObject.class), "comment_id");
            comment(data, id);
            if (vote(data, id) == null) {
                JsonObject vote = new JsonObject();
                vote.addProperty("commentId", id);
                vote.addProperty("userId", sessionId(data));
                data.add("votes", vote);
            }
            return new ApiResponse();
        });
        server.on("comment/vote_cancel", call -> {
            data.list("votes").remove(vote(data, stringOf(call.json(JsonObject.class), "comment_id")));
            return new ApiResponse();
        });
    }

    /** How many likes ("votes" rows) the comment has. */
    private static long likes(ServerData data, JsonObject comment) {
        long n = 0;
        for (JsonElement e : data.list("votes")) {
            n += longOf(comment, "id") == longOf(e.getAsJsonObject(), "commentId") ? 1 : 0;
        }
        return n;
    }

    private static JsonObject vote(ServerData data, String commentId) {
        for (JsonElement e : data.list("votes")) {
            JsonObject v = e.getAsJsonObject();
            if (String.valueOf(commentId).equals(stringOf(v, "commentId")) && sessionId(data).equals(stringOf(v, "userId"))) return v;
        }
        return null;
    }

    static final int NOTIFY_PAGE_SIZE = 10;

    /**
     * Messages and push. "notifications" hold each user's (userId) messages as NotifyInfo fields, with
     * the tab's type in "group": user/notify_list lists the session user's of one group, NOTIFY_PAGE_SIZE
     * a page, and notify_modify marks the ids it is sent read. check_update answers "latestVersion";
     * cms/notify the "pushMessages" record whose id a push command names.
     */
    static void messages(ApiServer server) {
        ServerData data = server.data;
        server.on("user/notify_list", call -> {
            List<JsonObject> rows = notifications(data, sessionId(data), call.require("type"));
            int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
            JsonArray infos = new JsonArray();
            for (int i = page * NOTIFY_PAGE_SIZE; i < Math.min(rows.size(), (page + 1) * NOTIFY_PAGE_SIZE); i++) infos.add(rows.get(i));
            JsonObject paging = new JsonObject();
            paging.addProperty("currentPage", page + 1);
            paging.addProperty("nextUrl", (page + 1) * NOTIFY_PAGE_SIZE < rows.size()
                    ? "http://" + call.host + "/user/notify_list?type=" + call.param("type") + "&page=" + (page + 1) : "");
            JsonObject notify = new JsonObject();
            notify.add("notifyInfos", infos);
            notify.addProperty("total", rows.size());
            notify.addProperty("totalCount", rows.size());
            notify.add("paging", paging);
            JsonObject response = wrap("notifyData", notify);
            return reply(response);
        });
        server.on("user/notify_modify", call -> {
            List<String> ids = Arrays.asList(call.body(new NotifyRequest()).ids);
            for (JsonElement e : data.list("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (sessionId(data).equals(stringOf(n, "userId")) && ids.contains(stringOf(n, "id"))) n.addProperty("readStatus", "READ");
            }
            return new ApiResponse();
        });
        server.on("check_update", call -> {
            JsonObject appInfo = new JsonObject();
            appInfo.add("latestVersion", data.get("latestVersion"));
            JsonObject response = new JsonObject();
            response.add("data", wrap("appInfo", appInfo).get("data"));
            return reply(response);
        });
        server.on("cms/notify", call -> {
            JsonObject push = data.find("pushMessages", "id", call.require("id"));
            if (push == null) {
                throw new ApiServer.Failure(404, "NOT_FOUND", "no push message " + call.param("id"));
            }
            JsonObject response = new JsonObject();
            response.add("data", push);
            return reply(response);
        });
    }

    private static List<JsonObject> notifications(ServerData data, String userId, String group) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (userId.equals(stringOf(n, "userId")) && group.equals(stringOf(n, "group"))) rows.add(n);
        }
        return rows;
    }

    /** The tab badges of user/info: the user's unread messages of each group. */
    private static void unreadCounts(ServerData data, String userId, JsonObject info) {
        String[] groups = {"REPLY", "USER_AT", "VOTE", "INNER_MESSAGE"};
        String[] fields = {"replyCount", "atCount", "voteCount", "messageCount"};
        for (int i = 0; i < groups.length; i++) {
            long unread = 0;
            for (JsonObject n : notifications(data, userId, groups[i])) {
                if (!"READ".equals(stringOf(n, "readStatus"))) unread++;
            }
            info.addProperty(fields[i], unread);
        }
    }

    /**
     * A user's page (UserDetailActivity; following and kept apps are personLists'): the comments
     * they wrote (user/comments).
     */
    static void userPage(ApiServer server) {
        ServerData data = server.data;
        server.on("user/comments", call -> {
            String id = call.require("user_id");
            JsonArray rows = new JsonArray();
            for (JsonElement e : data.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (longOf(c, "parentId") == 0 && id.equals(stringOf(c.getAsJsonObject("user"), "userId"))) rows.add(commentRow(data, c));
            }
            JsonObject response = wrap("header", page(rows));
            JsonObject pager = new JsonObject();
            pager.addProperty("nextUrl", "");
            response.getAsJsonObject("data").add("data", wrap("pager", pager).get("data"));
            return reply(response);
        });
    }

    /**
     * Hashtags: the comment menu's follow / unfollow (form "hashtag_id", kept in "hashtag_follows"), the hashtags that
     * user_id (else the session's user) follows (user/followed_topics), and a hashtag's page (cms/hashtag, by id or
     * name): the top-level comments whose text carries it, newest first.
     */
    static void hashtagFollows(ApiServer server) {
        ServerData data = server.data;
        server.on("cms/follow_hashtag", call -> mark(data, "hashtag_follows", "hashtag_id", call.require("hashtag_id"), true));
        server.on("cms/unfollow_hashtag", call -> mark(data, "hashtag_follows", "hashtag_id", call.require("hashtag_id"), false));
        server.on("user/followed_topics", call -> {
            String user = call.param("user_id") != null ? call.param("user_id") : sessionId(data);
            JsonArray tags = new JsonArray();
            for (JsonElement e : data.list("hashtag_follows")) {
                JsonObject tag = data.find("hashtags", "id", stringOf(e.getAsJsonObject(), "hashtag_id"));
                if (tag != null && user.equals(stringOf(e.getAsJsonObject(), "userId"))) tags.add(tag);
            }
            return reply(lastPage(wrap("header", hashtagRows(tags))));
        });
        server.on("cms/hashtag", call -> {
            JsonObject tag = data.find("hashtags", "id", call.require("id"));
            String name = tag != null ? stringOf(tag, "name") : call.require("id");
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement e : data.list("comments")) {
                if (longOf(e.getAsJsonObject(), "parentId") == 0 && carries(e.getAsJsonObject(), name)) posts.add(e.getAsJsonObject());
            }
            posts.sort((a, b) -> Long.compare(longOf(b, "id"), longOf(a, "id")));
            JsonArray rows = new JsonArray();
            posts.forEach(c -> rows.add(commentRow(data, c)));
            JsonObject list = new JsonObject();
            list.add("items", rows);
            return reply(lastPage(wrap("header", list)));
        });
    }
}
