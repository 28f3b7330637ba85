// Part of the stand-in for the app's backend, which cannot be had: the table of app endpoints.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class Api {
    private Api() {}

    /** One endpoint: returns the reply's "data" ({} for the client's VoidResult). */
    interface H {
        Object run(Req r) throws ApiError;
    }

    static Map<String, H> routes(State st) {
        Map<String, H> r = new LinkedHashMap<>();
        UserApi.register(r, st);
        MallApi.register(r, st);
        BoxApi.register(r, st);
        SocialApi.register(r, st);
        return r;
    }

    static Map<String, Object> ok() { return new LinkedHashMap<>(); }
}
