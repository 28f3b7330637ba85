// Part of the stand-in for the app's backend, which cannot be had: a failed call, sent back as
// {"failure":true,"code":...,"message":...}.
package stubserver;

final class ApiError extends Exception {
    private static final long serialVersionUID = 1L;
    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
