package com.talveto.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

/**
 * The envelope the app reads, for both ServiceResult and OldServiceResult:
 * {"error": 1, "msg": "", "result": ...}. error 1 is success, 0 a failure whose msg the app shows,
 * -1 (TOKEN_INCORRECT) a session that is no longer valid (the app logs out and opens the login
 * tab). Bare beans (AppUrlsBean and the like) are answered without an envelope.
 */
public final class Json {

    public static final int SUCCESS = 1;
    public static final int FAIL = 0;
    public static final int TOKEN_INCORRECT = -1;

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    public static JsonObject ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("error", SUCCESS);
        o.addProperty("msg", "");
        o.add("result", result);
        return o;
    }

    public static JsonObject ok(String result) {
        return ok(result == null ? null : new JsonPrimitive(result));
    }

    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", FAIL);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject tokenIncorrect() {
        JsonObject o = new JsonObject();
        o.addProperty("error", TOKEN_INCORRECT);
        o.addProperty("msg", "登录已失效，请重新登录");
        return o;
    }

    /**
     * A field of a row as text (numbers included), or null when absent or JSON null.
     */
    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * A copy of the row without the named fields (for example a member without its password).
     */
    public static JsonObject copy(JsonObject row, String... without) {
        JsonObject c = row.deepCopy();
        for (String field : without) {
            c.remove(field);
        }
        return c;
    }

    /**
     * Page number page (1-based) of size rows, copied into an array; past the end it is empty.
     */
    public static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray a = new JsonArray();
        int from = Math.max(page - 1, 0) * size;
        for (int i = from; i < rows.size() && i < from + size; i++) {
            a.add(rows.get(i).deepCopy());
        }
        return a;
    }

    public static JsonArray array(List<JsonObject> rows) {
        return page(rows, 1, rows.size());
    }
}
