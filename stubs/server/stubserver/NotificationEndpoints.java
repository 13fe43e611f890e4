// Part of the stand-in for the app's API server: the notification/* endpoints.
package stubserver;

import java.util.Map;

final class NotificationEndpoints {

    private NotificationEndpoints() {
    }

    static void register(ApiServer s) {
        s.signedIn("GET", "notification/count", NotificationEndpoints::count);
        s.signedIn("GET", "notification/unreadCount", NotificationEndpoints::count);
    }

    /** CountData: {"count": the user's unread notifications}. */
    private static Object count(ApiRequest req) {
        return Map.of("count", req.store().unreadCount(req.user()));
    }
}
