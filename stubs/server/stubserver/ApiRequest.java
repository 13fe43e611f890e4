// Part of the stand-in for the app's API server: one call's query, JSON body and signed-in user.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class ApiRequest {

    private final Store store;
    private final Map<String, String> query = new HashMap<>();
    private final JsonObject body;
    private final byte[] raw;
    private final String contentType;
    private final String token;
    private final User user;

    ApiRequest(HttpExchange exchange, byte[] raw, Store store) {
        this.store = store;
        this.raw = raw;
        this.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        user = store.userForToken(token);
    }

    public Store store() {
        return store;
    }

    /** The signed-in user, or null (never null in a signedIn route). */
    public User user() {
        return user;
    }

    public String token() {
        return token;
    }

    public JsonObject body() {
        return body;
    }

    public byte[] raw() {
        return raw;
    }

    public String contentType() {
        return contentType;
    }

    /** A body field, else a query parameter; null when absent or JSON null. */
    public String str(String name) {
        JsonElement value = body.get(name);
        if (value != null && !value.isJsonNull()) {
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return query.get(name);
    }

    /** Like {@link #str} but refuses the call when the value is missing or empty. */
    public String need(String name) {
        String value = str(name);
        if (value == null || value.isEmpty()) {
            throw ApiError.bad("缺少参数: " + name);
        }
        return value;
    }

    public int integer(String name, int fallback) {
        String value = str(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        return (int) Double.parseDouble(value);
    }
}
