/*
 * Callback pair through which RequestManager hands back either a parsed MyResponse or a
 * VolleyError.
 */
package com.welrivan.mall.httpUtils;

import com.android.volley.VolleyError;

/**
 * 请求监听
 */
public interface RequestListener {

    void requestSuccess(MyResponse result);

    void requestError(VolleyError error);

}
