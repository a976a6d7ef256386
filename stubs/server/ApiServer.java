// Stand-in for the app's API server: a small HTTP server on loopback that decodes the app's
// requests (query, form, protobuf or JSON bodies) and answers with the app's protobuf messages
// (an ApiResponse wrapping the payload), built from the data that ServerData keeps in memory.
// Endpoints are registered by path (see Endpoints); a failure is an HTTP error whose Error-Code
// header and text body the client hands to the caller's error callback.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiServer {
    /** Answers one call with a message (usually an ApiResponse) or raw bytes. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An error reply: HTTP status, the app's error code and the message for the user. */
    public static final class Failure extends RuntimeException {
        final int status;
        final String code;

        public Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One decoded request. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final String contentType;
        /** host:port the app called, for URLs that point back at this server. */
        public final String host;
        private final com.sun.net.httpserver.Headers headers;

        Call(String method, String path, String query, byte[] body, String contentType, String host, com.sun.net.httpserver.Headers headers) {
            this.method = method;
            this.host = host;
            this.headers = headers;
            this.path = path;
            this.body = body;
            this.contentType = contentType == null ? "" : contentType;
            parseForm(query, params);
            if (this.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A request header, or null. */
        public String header(String name) {
            return headers == null ? null : headers.getFirst(name);
        }

        public String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Failure(400, "PARAM_MISSING", "missing " + name);
            }
            return value;
        }

        /** The protobuf body merged into message. */
        public <T extends MessageNano> T body(T message) throws IOException {
            return MessageNano.mergeFrom(message, body);
        }

        public <T> T json(Class<T> type) {
            return new Gson().fromJson(new String(body, StandardCharsets.UTF_8), type);
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    public final ServerData data;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer http;

    public ApiServer(ServerData data) {
        this.data = data;
    }

    /** Registers the handler of an API path such as "app/detail", or of a folder such as "files/". */
    public ApiServer on(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /** Starts on the loopback port (0: any free one) and returns the base URL to give the app. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // The config's page addresses and the apps' and pages' images are paths on this server.
        for (String name : new String[]{"config", "apps", "cmsPages"}) {
            Endpoints.absoluteIn(base, data.get(name));
        }
        return base;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] reply;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Handler handler = routes.get(path);
            if (handler == null) {
                // "files/x.apk" falls to the handler of "files/"
                handler = routes.get(path.substring(0, path.indexOf('/') + 1));
            }
            if (handler == null) {
                throw new Failure(404, "NOT_FOUND", "no endpoint " + path);
            }
            // Told to (data "webChallenge": the clearance it asks for), the server puts a web challenge before every
            // call but the challenge page's own: a call without that cf_clearance cookie is answered 403, cf-mitigated.
            JsonElement clearance = data.get("webChallenge");
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (clearance != null && !path.equals("cf-challenge")
                    && (cookie == null || !cookie.contains("cf_clearance=" + clearance.getAsString()))) {
                exchange.getResponseHeaders().set("cf-mitigated", "challenge");
                throw new Failure(403, "WEB_CHALLENGE", "challenge");
            }
            Call call = new Call(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestBody().readAllBytes(), exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestHeaders().getFirst("Host"), exchange.getRequestHeaders());
            Object result = handler.handle(call);
            reply = result instanceof String ? ((String) result).getBytes(StandardCharsets.UTF_8)
                    : result instanceof byte[] ? (byte[]) result : MessageNano.toByteArray((MessageNano) result);
            // A text reply is a web page (see Endpoints' pages).
            exchange.getResponseHeaders().set("Content-Type", result instanceof String ? "text/html; charset=utf-8" : "application/x-protobuf");
        } catch (Failure f) {
            status = f.status;
            reply = String.valueOf(f.getMessage()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Error-Code", f.code);
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Error-Code", "SERVER_ERROR");
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Runs the server alone: [port] [data file]; prints the base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File file = new File(args.length > 1 ? args[1] : ServerData.DEFAULT_FILE);
        ApiServer server = Endpoints.register(new ApiServer(ServerData.load(file)));
        System.out.println(server.start(port));
    }
}
