// Part of the stand-in for the app's API server: the invite/* endpoints.
package stubserver;

final class InviteEndpoints {

    private InviteEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
