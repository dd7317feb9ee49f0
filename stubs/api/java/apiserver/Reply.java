// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP answer; the helpers build the backend's JSON shape {status, info, result}. */
public class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final int code;
    public final String contentType;
    public final byte[] body;
    /** Headers to send besides Content-Type, e.g. Content-Range. */
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    /** {status: 1, info, result}: the app's GsonUtils.isSuccess reads status 1 as success. */
    public static Reply ok(String info, Object result) {
        return envelope(1, info, result);
    }

    /** {status: 0, info, result: null}: a refused request; the app shows or ignores info. */
    public static Reply fail(String info) {
        return envelope(0, info, null);
    }

    /** Any JSON value as it is, for answers outside the common shape. */
    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8",
                GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply notFound(String info) {
        Reply r = fail(info);
        return new Reply(404, r.contentType, r.body);
    }

    private static Reply envelope(int status, String info, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("info", info);
        m.put("result", result);
        return json(m);
    }
}
