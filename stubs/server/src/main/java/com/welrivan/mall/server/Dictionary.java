/*
 * Stands in for the mall's HTTP server, which can't be had: the dictionary of sorts, categories,
 * screening options, areas, the publish form's help texts and the products' rental notes, read
 * from stubs/server/dictionary.json.
 */
package com.welrivan.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Read from the file stubs/server/dictionary.json relative to the working directory (the
 * project root for the tests and the start runner), else from the classpath resource
 * /dictionary.json.
 */
public class Dictionary {

    private static JSONObject data;

    /** The dictionary (a fresh copy): sortList, categoryList, queryList, areaList, productFormInfo. */
    public static JSONObject data() {
        JSONObject d = JSON.parseObject(raw().toJSONString());
        d.remove("productExplains");
        return d;
    }

    /** The rental notes every product carries: explainExceptions, explainCleaning, explainLogistics, explainSafety. */
    public static JSONObject explains() {
        return raw().getJSONObject("productExplains");
    }

    private static synchronized JSONObject raw() {
        if (data == null) data = load();
        return data;
    }

    private static JSONObject load() {
        try {
            File f = new File("stubs/server/dictionary.json");
            InputStream in = f.isFile() ? new FileInputStream(f) : Dictionary.class.getResourceAsStream("/dictionary.json");
            if (in == null) throw new IllegalStateException("stubs/server/dictionary.json not found from " + new File("").getAbsolutePath());
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                return JSON.parseObject(new String(out.toByteArray(), MallServer.UTF8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The category with this val, or null. */
    public static JSONObject categoryByVal(String val) {
        return find(raw().getJSONArray("categoryList"), "val", val);
    }

    /** The category with this dictId, or null. */
    public static JSONObject categoryByDictId(String dictId) {
        return find(raw().getJSONArray("categoryList"), "dictId", dictId);
    }

    /**
     * Where a shopping centre lies: {shoppingCenterId, shoppingCenter, districtId, district,
     * cityId, city, provinceId, province}, or null for an unknown id.
     */
    public static JSONObject shoppingCenter(String areaId) {
        for (Object o : raw().getJSONArray("areaList")) {
            JSONObject area = (JSONObject) o;
            JSONObject c = find(area.getJSONArray("shoppingCenterList"), "areaId", areaId);
            if (c != null) {
                JSONObject at = new JSONObject(true);
                at.put("shoppingCenterId", c.getString("areaId"));
                at.put("shoppingCenter", c.getString("shoppingCenter"));
                at.put("districtId", area.getString("areaId"));
                at.put("district", area.getString("district"));
                at.put("cityId", area.getString("cityId"));
                at.put("city", area.getString("city"));
                at.put("provinceId", area.getString("provinceId"));
                at.put("province", area.getString("province"));
                return at;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        if (list == null || value == null) return null;
        for (Object o : list) {
            JSONObject j = (JSONObject) o;
            if (value.equals(j.getString(key))) return j;
        }
        return null;
    }
}
