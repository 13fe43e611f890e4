// Part of the stand-in for the app's API server: a refused call (HTTP status = envelope code, with a message).
package stubserver;

final class ApiError extends RuntimeException {
    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    /** 400: the request is refused (bad input, failed check). */
    static ApiError bad(String message) {
        return new ApiError(400, message);
    }
}
