/*
 * Converts objects to JSON and back with fastjson, and also serves for logging values as text.
 */
package com.sz.obmerchant.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * json工具类(fastjson)
 */
public class JsonUtil {

    /**
     * Views, Intents, Bundles and errors are logged as their toString, as is anything fastjson
     * cannot serialise.
     */
    public static String object2Json(Object obj) {
        // These types are printed with toString rather than passed to fastjson, which might walk
        // large object graphs or fail on them.
        if (obj instanceof View || obj instanceof Intent || obj instanceof Bundle || obj instanceof Throwable) {
            return String.valueOf(obj);
        }
        try {
            // Any serialisation failure falls back to toString below, so this method does not
            // throw for any input.
            return JSON.toJSONString(obj);
        } catch (Exception e) {
            return String.valueOf(obj);
        }
    }

    public static <T> T json2Object(String json, Class<T> clazz) {
        // Failures from fastjson, such as a parse error, are not caught here and reach the caller.
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> jsonToListObject(String json, Class<T> clazz) {
        // The JSON text must be an array, each of whose elements is mapped to clazz.
        return JSON.parseArray(json, clazz);
    }
}
