// Part of the stand-in for the app's API server: version/check and version/info (the latest version is a Store setting).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class VersionEndpoints {

    private VersionEndpoints() {
    }

    static void register(ApiServer s) {
        s.open("GET", "version/check", VersionEndpoints::check);
        s.open("GET", "version/info", req -> latest(req.store()));
    }

    /** The latest version plus has_update: true when the app's version (an Int) is lower. */
    private static Object check(ApiRequest req) {
        int version = Integer.parseInt(req.need("version"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("has_update", version < req.store().latestVersionCode);
        data.putAll(latest(req.store()));
        return data;
    }

    private static Map<String, Object> latest(Store store) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("current_version", store.latestVersionName);
        data.put("internal_version", store.latestVersionCode);
        data.put("download_url", store.downloadUrl);
        data.put("release_notes", store.releaseNotes);
        data.put("force_update", store.forceUpdate);
        data.put("release_date", store.releaseDate);
        return data;
    }
}
