// Part of the stand-in for the app's API server: the feedback/* endpoints.
package stubserver;

final class FeedbackEndpoints {

    private FeedbackEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
