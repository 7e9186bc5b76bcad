/*
 * Extends JSONObject with a chaining putValue that logs and swallows JSONException. It also adds
 * getJSONValue, which uses the type of the default to decide what to return. The copy constructor
 * replays every key of the source through putValue, so the copy refers to the same value objects.
 */
package com.fennoro.olftb.utils.EasyJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 可链式写入、按默认值类型读取的 JSONObject。Values may be any object (views, files ...).
 */
public class ESONObject extends JSONObject {

    public ESONObject() {
        super();
    }

    /**
     * 复制另一个对象的全部键值
     */
    public ESONObject(JSONObject source) {
        super();
        if (source != null) {
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                putValue(key, source.opt(key));
            }
        }
    }

    /**
     * 写入一个值，返回自身以便链式调用
     */
    public ESONObject putValue(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 读取一个值：不存在或类型与默认值不符时返回默认值；数字按默认值的数字类型转换
     */
    @SuppressWarnings("unchecked")
    public <T> T getJSONValue(String key, T defaultValue) {
        Object value = opt(key);
        if (value == null) {
            return defaultValue;
        }
        // A null default turns off type checking, and whatever is stored is returned through an
        // unchecked cast.
        if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Number && defaultValue instanceof Number) {
            Number number = (Number) value;
            Object converted;
            // Numbers are converted to the default's type. A stored Long 5 with default 0 gives
            // Integer 5, and 2.9 with default 0 gives 2 by truncation. Other Number defaults, such
            // as Short, fall to the final else and return the default.
            if (defaultValue instanceof Integer) {
                converted = number.intValue();
            } else if (defaultValue instanceof Long) {
                converted = number.longValue();
            } else if (defaultValue instanceof Float) {
                converted = number.floatValue();
            } else if (defaultValue instanceof Double) {
                converted = number.doubleValue();
            } else {
                return defaultValue;
            }
            return (T) converted;
        }
        // For example, a stored String with an int default returns the default rather than being
        // parsed.
        return defaultValue;
    }
}
