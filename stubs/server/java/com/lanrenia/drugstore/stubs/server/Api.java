package com.lanrenia.drugstore.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Base of the stand-in shop server's handler groups: the reply envelope {code, msg, data}.
 * code 1 success, 0 error (the app toasts msg), 401 not logged in (the app stays silent).
 */
abstract class Api {

    /** Thrown deep in a handler to answer code 0 with the message. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String msg) {
            super(msg);
        }
    }

    /** Thrown by a handler to answer with HTTP status 401, as for a call that needs login. */
    static class Unauthorized extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    final Store store;

    Api(Store store) {
        this.store = store;
    }

    abstract void register(ShopServer server);

    static JSONObject envelope(int code, String msg, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    static JSONObject ok(Object data) {
        return envelope(1, "", data);
    }

    static JSONObject ok(String msg, Object data) {
        return envelope(1, msg, data);
    }

    static JSONObject fail(String msg) {
        return envelope(0, msg, null);
    }

    /** For loads: the app ignores 401, so a logged-out screen stays quiet. */
    static JSONObject needLogin() {
        return envelope(401, "请先登录", null);
    }

    /** For actions: code 0 so the app toasts the message. */
    static JSONObject loginFirst() {
        return fail("请先登录");
    }

    JSONObject user(Request request) {
        return store.userByToken(request.token);
    }

    /** {key: {data: rows}}, or {data: rows} when key is null. */
    static JSONObject paged(String key, List<JSONObject> rows) {
        JSONObject list = new JSONObject(true);
        list.put("data", new JSONArray(new java.util.ArrayList<>(rows)));
        if (key == null) {
            return list;
        }
        JSONObject data = new JSONObject(true);
        data.put(key, list);
        return data;
    }

    static JSONObject row(Object... pairs) {
        JSONObject row = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }
}
