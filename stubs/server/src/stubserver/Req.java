// Part of the stand-in for the app's backend, which cannot be had: one decrypted app request (its
// form and its session) as the endpoint handlers see it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import stubserver.Model.User;

final class Req {
    final State st;
    final JsonObject form;
    final User user; // null when logged out or the session is unknown
    final String session;

    Req(State st, JsonObject form, User user, String session) {
        this.st = st;
        this.form = form;
        this.user = user;
        this.session = session;
    }

    /** The signed-in user; code 500 tells the client its session is over. */
    User me() throws ApiError {
        if (user == null) throw new ApiError(500, "登录已失效，请重新登录");
        return user;
    }

    private JsonElement get(String k) {
        JsonElement e = form.get(k);
        return e == null || e.isJsonNull() ? null : e;
    }

    String s(String k) {
        JsonElement e = get(k);
        return e == null ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    boolean has(String k) { return get(k) != null && !s(k).isEmpty(); }

    int i(String k, int def) throws ApiError {
        if (!has(k)) return def;
        try {
            return new java.math.BigDecimal(s(k)).intValueExact();
        } catch (RuntimeException e) {
            throw new ApiError(400, "参数错误：" + k);
        }
    }

    long l(String k, long def) throws ApiError {
        if (!has(k)) return def;
        try {
            return new java.math.BigDecimal(s(k)).longValueExact();
        } catch (RuntimeException e) {
            throw new ApiError(400, "参数错误：" + k);
        }
    }

    boolean flag(String k) { return s(k).equalsIgnoreCase("True"); }

    List<String> list(String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = get(k);
        if (e instanceof JsonArray) for (JsonElement x : (JsonArray) e) if (!x.isJsonNull()) out.add(x.getAsString().trim());
        return out;
    }

    int offset() throws ApiError { return Math.max(0, i("offset", 0)); }
}
