// Part of the stand-in for the app's API server: the upload/* endpoints and the stored files they serve back.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * upload/image takes a multipart "image" part (and a "scene" text part, "public" or "private"),
 * keeps the bytes in memory and answers {"url": origin + "/uploads/" + name}, which GET serves.
 */
final class UploadEndpoints {

    static final String PATH = "/uploads/";

    /** One stored upload. */
    static final class Upload {
        final String name;
        final int ownerId;
        final String scene;
        final String contentType;
        final byte[] bytes;

        Upload(String name, int ownerId, String scene, String contentType, byte[] bytes) {
            this.name = name;
            this.ownerId = ownerId;
            this.scene = scene;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final class Data {
        final Map<String, Upload> files = new LinkedHashMap<>();
    }

    private UploadEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("POST", "upload/image", UploadEndpoints::uploadImage);
    }

    private static Object uploadImage(ApiRequest req) {
        ApiRequest.FilePart image = req.file("image");
        if (image == null || image.bytes.length == 0) {
            throw ApiError.bad("请选择要上传的图片");
        }
        if (!image.contentType.startsWith("image/")) {
            throw ApiError.bad("只能上传图片");
        }
        String scene = req.str("scene") != null ? req.str("scene") : "public";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", save(req, image, scene));
        return ApiServer.ok("上传成功", data);
    }

    /** Keeps the uploaded file and gives the URL it is served back at. */
    static String save(ApiRequest req, ApiRequest.FilePart file, String scene) {
        int dot = file.filename.lastIndexOf('.');
        String name = Store.randomHex(12) + (dot >= 0 ? file.filename.substring(dot) : "");
        req.store().area(Data.class).files.put(name,
                new Upload(name, req.user().id, scene, file.contentType, file.bytes));
        return req.origin() + PATH + name;
    }

    /** GET /uploads/name: the stored bytes. */
    static void serve(Store store, HttpExchange exchange) throws IOException {
        Upload upload;
        synchronized (store) {
            upload = store.area(Data.class).files.get(exchange.getRequestURI().getPath().substring(PATH.length()));
        }
        exchange.getRequestBody().readAllBytes();
        if (upload == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", upload.contentType);
        exchange.sendResponseHeaders(200, upload.bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(upload.bytes);
        }
    }
}
