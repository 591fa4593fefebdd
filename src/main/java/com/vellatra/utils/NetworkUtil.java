/*
 * Parses JSON into an instance of the given class, using a new Gson on each call.
 */
package com.vellatra.utils;

import com.google.gson.Gson;

/**
 * 网络数据解析
 */
public class NetworkUtil {

    public static <T> T getObjFromJson(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
