package com.welrivan.mall.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * JSON 解析工具（fastjson）
 */
public class jsonUtil {

    /**
     * The top-level keys of a JSON object; nested objects and arrays keep their JSON form, so
     * callers can do map.get("x").toString() and parse that again.
     */
    public static HashMap<String, Object> getMapForJson(String json) {
        // Holds the top-level keys only; a nested object or array stays as its fastjson value.
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject jo = JSON.parseObject(json);
        // Input that parses to nothing gives an empty map, never null.
        if (jo != null) {
            for (String key : jo.keySet()) {
                map.put(key, jo.get(key));
            }
        }
        return map;
    }

    public static <T> T getObject(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    public static <T> List<T> getObjects(String json, Class<T> cls) {
        List<T> list = JSON.parseArray(json, cls);
        // Callers always get a list; input that parses to nothing gives an empty one.
        return list == null ? new ArrayList<T>() : list;
    }
}
