/*
 * Fetches the filter dictionary for the home page's query conditions through the shared signed
 * POST.
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.httpUtils.RequestListener;

import java.util.HashMap;

public class DictionaryApi extends BaseApi {
    private static final String QUERY_URL = "/product/getSiftList.json?";

    public <T> void query(Context context, RequestListener requestListener)
            throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // The map starts empty and no user id is added. post still adds the device fields before
        // signing, so the request is never empty.
        post("首页查询条件字典", QUERY_URL, context, params, true,
                requestListener);
    }
}
