/*
 * Requests the banner list for the current user through the shared signed POST, with a progress
 * dialog shown.
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.httpUtils.RequestListener;

import java.util.HashMap;

public class BannerApi extends BaseApi {
    private static final String QUERY_URL = "/user/getBanner.json?";

    public <T> void query(Context context, RequestListener requestListener)
            throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // Only identity fields are set here; post adds the device fields.
        params.put("uid", userId);
        params.put("userId", userId);
        post("获取Banner", QUERY_URL, context, params, true,
                requestListener);
    }

}
