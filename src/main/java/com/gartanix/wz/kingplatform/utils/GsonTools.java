/*
 * Shares one Gson for turning JSON into one object or a typed list.
 */
package com.gartanix.wz.kingplatform.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonTools {
    private static final Gson gson = new Gson();

    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /** JSON array -> list of cls. */
    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        // getParameterized keeps List<cls> at runtime, which List.class alone would lose to
        // erasure.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
