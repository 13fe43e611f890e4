// Part of the stand-in for the app's API server: the vip/* endpoints.
package stubserver;

final class VipEndpoints {

    private VipEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
