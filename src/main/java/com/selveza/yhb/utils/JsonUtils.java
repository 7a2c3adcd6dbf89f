package com.selveza.yhb.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * fastjson wrapper. parseObject gives null for empty or unreadable text instead of throwing.
 */
public class JsonUtils {

    public static <T> T parseObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
