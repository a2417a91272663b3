/*
 * Wraps fastjson so callers get null or an empty list instead of an exception; use the shared
 * instance from getIns.
 */
package com.ralrivia.base.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson with the beans' @JSONField names. Never throws: a bad object gives null, a bad array
 * an empty list.
 */
public class JSONUtils {
    private static final JSONUtils ins = new JSONUtils();

    public static JSONUtils getIns() {
        return ins;
    }

    public <T> T parseObject(String text, Class<T> clazz) {
        try {
            // fastjson also returns null for null or empty text.
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> List<T> parseArray(String text, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(text, clazz);
            // An empty text gives null from fastjson, and that becomes an empty list too.
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The class argument is not needed; fastjson reads the object's own class.
     */
    public String toJsonString(Object object, Class<?> clazz) {
        // Only the parse methods catch exceptions, so serialization errors still reach the caller.
        return JSON.toJSONString(object);
    }
}
