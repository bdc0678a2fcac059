/** Stand-in for the WeChat SDK's IWXAPI (libammsdk, not served): the link to the WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers the app id with the WeChat app; false when that can't be done. */
    boolean registerApp(String appId);

    /** Sends a request to the WeChat app; false when it was not taken. */
    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer to the handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
