/** Stand-in for the WeChat SDK's BaseReq (libammsdk, not served): a request to the WeChat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** One of ConstantsAPI.COMMAND_*. */
    public abstract int getType();
}
