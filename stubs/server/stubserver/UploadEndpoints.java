// Part of the stand-in for the app's API server: the upload/* endpoints.
package stubserver;

final class UploadEndpoints {

    private UploadEndpoints() {
    }

    static void register(ApiServer s) {
    }
}
