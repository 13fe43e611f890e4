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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiRequest {

    /** A file part of a multipart/form-data body. */
    public static final class FilePart {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Store store;
    private final Map<String, String> query = new HashMap<>();
    private final JsonObject body;
    private final byte[] raw;
    private final String contentType;
    private final String token;
    private final User user;
    private final Map<String, FilePart> files = new HashMap<>();
    private final String origin;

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
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart();
        }
        origin = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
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

    /** A file part of a multipart body, or null. */
    public FilePart file(String name) {
        return files.get(name);
    }

    /** http://127.0.0.1:port, where this server answers. */
    public String origin() {
        return origin;
    }

    /** multipart/form-data: text parts become body fields, file parts go to {@link #file}. */
    private void parseMultipart() {
        Matcher b = BOUNDARY.matcher(contentType);
        if (!b.find()) {
            return;
        }
        // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in raw.
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int headersEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delimiter, start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = all.substring(start, headersEnd);
            byte[] content = java.util.Arrays.copyOfRange(raw, headersEnd + 4, next);
            Matcher name = DISPOSITION_NAME.matcher(headers);
            if (name.find()) {
                Matcher filename = DISPOSITION_FILENAME.matcher(headers);
                if (filename.find()) {
                    Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                    files.put(name.group(1), new FilePart(filename.group(1),
                            type.find() ? type.group(1).trim() : "application/octet-stream", content));
                } else {
                    body.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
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
