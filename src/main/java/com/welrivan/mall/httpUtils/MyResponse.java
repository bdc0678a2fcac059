/*
 * Wraps one raw reply body. The constructor reads code, message, page and datas under the key
 * names in BaseApi, and the getters return them or parse the datas part with fastjson. Each
 * RequestManager success callback gets one of these, and callers treat code "1" as success.
 */
package com.welrivan.mall.httpUtils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welrivan.mall.api.BaseApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyResponse {
    /**
     * Fields default to "", so a null, empty or unparsable body leaves code as "" and never equal
     * to "1".
     */
    private String datas = "";
    private String page = "";
    private String msg = "";
    private String code = "";
    boolean isArray = false;
    JSONObject jo;

    public MyResponse(String s) {
        // For null or empty input, jo stays null, so the parsing getters below need a body that
        // parsed.
        if (!TextUtils.isEmpty(s)) {
            try {
                jo = new JSONObject(s);
                if (jo.has(BaseApi.code)) {
                    code = jo.getString(BaseApi.code);
                }
                if (jo.has(BaseApi.message)) {
                    msg = jo.getString(BaseApi.message);
                }
                if (jo.has(BaseApi.page)) {
                    page = jo.getString(BaseApi.page);
                } else {
                    // A missing page becomes the empty JSON object text "{}".
                    page = "{}";
                }
                if (jo.has(BaseApi.datas)) {
                    datas = jo.getString(BaseApi.datas);
                } else {
                    // A missing datas key makes datas the whole body.
                    datas = s;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure, datas holds the raw text, and any field not read before the
                // failure stays "".
                datas = s;
            }
        }
    }

    public String getDatas() {
        return datas;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public String getPage() {
        return page;
    }

    public JSONObject getJo() {
        return jo;
    }

    /**
     * Returns null when the datas key is absent or cannot be read as a string.
     */
    public <T> List<T> getArrayObject(Class<T> cls) {


        if (jo.has(BaseApi.datas)) {
            try {
                return JSON.parseArray(jo.getString(BaseApi.datas), cls);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Same as above, but reads the array under the given key instead of datas.
     */
    public <T> List<T> getArrayObject(Class<T> cls, String jsondatas) {

        if (jo.has(jsondatas)) {
            try {
                return JSON.parseArray(jo.getString(jsondatas), cls);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * jo.getString throws when datas is absent; that is caught here and null is returned.
     */
    public <T> T getObject(Class<T> cls) {
        T t = null;
        try {
            t = JSON.parseObject(jo.getString(BaseApi.datas), cls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return t;
    }

}
