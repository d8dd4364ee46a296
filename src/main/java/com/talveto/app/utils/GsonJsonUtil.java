/*
 * Null-tolerant helpers over Gson's tree model: parse turns text into a JsonElement, and the opt
 * methods return a default when the element is null or JSON null instead of throwing. The parser
 * and Gson instances are shared statics. Otherwise the getAs* conversions apply, so a wrong type,
 * such as an array passed to optJsonObject, still throws.
 */
package com.talveto.app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * @Description: Gson解析JSON工具类
 */
public class GsonJsonUtil {

    public static JsonParser mJsonParser = new JsonParser();
    public static Gson mGson = new Gson();

    /**
     * 将String根据JsonParser解析成JsonElement
     */
    public static JsonElement parse(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        // Malformed text makes the parser throw instead of returning null.
        JsonElement jsonElement = mJsonParser.parse(jsonStr);

        return jsonElement;
    }

    /**
     * 判断元素是否为空
     */
    public static JsonObject optJsonObject(JsonElement element) {
        return optJsonObject(element, null);
    }

    public static JsonObject optJsonObject(JsonElement element, JsonObject defaultValue) {
        if (element == null || element.isJsonNull()) {
            return defaultValue;
        }
        return element.getAsJsonObject();
    }

    /**
     * 验证JSON是否为空
     */
    public static String optString(JsonElement element) {
        return optString(element, null);
    }

    public static String optString(JsonElement element, String defaultValue) {
        if (element == null || element.isJsonNull()) {
            return defaultValue;
        }
        return element.getAsString();
    }

    /**
     * 验证JSON是否为空
     */
    public static int optInt(JsonElement element, int defaultValue) {
        if (element == null || element.isJsonNull()) {
            return defaultValue;
        }
        // An empty string value returns -1, not defaultValue; e.g. "" gives -1, while a missing
        // element gives defaultValue.
        if (element.getAsString() == null || element.getAsString().isEmpty()) {
            return -1;
        }
        return element.getAsInt();
    }
}
