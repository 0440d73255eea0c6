/*
 * Wraps one shared Gson instance; both parse methods print the exception and return null on parse
 * errors, so callers must check for null, as HttpCallback does.
 */
package com.ixvoro.android.bpush.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {

    private final static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromJsonType(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJson(Object body) {
        return gson.toJson(body);
    }
}
