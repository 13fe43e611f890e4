// Part of the stand-in for the app's API server: the HTTP core (routes, envelope, bearer tokens) and main().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory API server on 127.0.0.1. Every answer is the envelope the app reads:
 * {"code":200,"message":"...","data":...,"timestamp":ms}. Errors carry the same code as the HTTP
 * status (400, 401, 404, ...); 401 only when a protected call has no valid bearer token.
 * Each area registers its routes in its own file (see the constructor).
 */
public final class ApiServer {

    /** One endpoint: returns the data (or a {@link Reply}); throws {@link ApiError} to refuse. */
    public interface Handler {
        Object handle(ApiRequest req);
    }

    /** A success answer with its own message. */
    public static final class Reply {
        final String message;
        final Object data;

        Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    private static final class Route {
        final boolean open;
        final Handler handler;

        Route(boolean open, Handler handler) {
            this.open = open;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private volatile Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;

    public ApiServer() {
        AuthEndpoints.register(this);
        VersionEndpoints.register(this);
        NotificationEndpoints.register(this);
        DiaryEndpoints.register(this);
        AutobiographyEndpoints.register(this);
        ArticleEndpoints.register(this);
        FunEndpoints.register(this);
        FeedbackEndpoints.register(this);
        InviteEndpoints.register(this);
        UploadEndpoints.register(this);
        VipEndpoints.register(this);
        PartnerEndpoints.register(this);
        LoveEndpoints.register(this);
        SignEndpoints.register(this);
    }

    /** A call anyone may make, without a token. */
    void open(String method, String path, Handler handler) {
        routes.put(method + " " + path, new Route(true, handler));
    }

    /** A call that needs a signed-in user ({@link ApiRequest#user()}). */
    void signedIn(String method, String path, Handler handler) {
        routes.put(method + " " + path, new Route(false, handler));
    }

    static Reply ok(String message, Object data) {
        return new Reply(message, data);
    }

    /** PaginatedData: {"list": the items of page {@code page} (from 1), "pagination": {"total": n}, "total": n}. */
    static Map<String, Object> page(List<?> all, int page, int limit) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * limit));
        int to = Math.min(all.size(), from + Math.max(0, limit));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(all.subList(from, to)));
        data.put("pagination", Map.of("total", all.size()));
        data.put("total", all.size());
        return data;
    }

    public ApiServer start() {
        return start(0);
    }

    public ApiServer start(int port) {
        // Without TCP_NODELAY each keep-alive answer waits ~40 ms for a delayed ACK.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        server.createContext("/api/", this::serve);
        server.createContext(UploadEndpoints.PATH, exchange -> UploadEndpoints.serve(store(), exchange));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port/api/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public Store store() {
        return store;
    }

    /** Starts over with empty data, e.g. for the next test. */
    public void reset() {
        store = new Store();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String message = "操作成功";
        Object data = null;
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Route route = routes.get(exchange.getRequestMethod() + " " + path);
        try {
            if (route == null) {
                throw new ApiError(404, "接口不存在: " + path);
            }
            Store store = this.store;
            synchronized (store) {
                ApiRequest req = new ApiRequest(exchange, raw, store);
                if (!route.open && req.user() == null) {
                    throw new ApiError(401, "请先登录");
                }
                Object result = route.handler.handle(req);
                if (result instanceof Reply) {
                    message = ((Reply) result).message;
                    data = ((Reply) result).data;
                } else {
                    data = result;
                }
            }
        } catch (ApiError e) {
            status = e.code;
            message = e.getMessage();
            data = null;
        } catch (JsonParseException | IllegalStateException | NumberFormatException
                 | UnsupportedOperationException e) {
            status = 400;
            message = "参数错误: " + e.getMessage();
            data = null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            message = "服务器错误: " + e;
            data = null;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", status);
        envelope.addProperty("message", message);
        envelope.add("data", GSON.toJsonTree(data));
        envelope.addProperty("timestamp", System.currentTimeMillis());
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** Starts the server on the given port (none or 0: a free one) and prints its base URL. */
    public static void main(String[] args) {
        ApiServer api = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(api.baseUrl());
    }
}
