/** Stand-in for the WeChat SDK's WXAPIFactory (libammsdk, not served). No WeChat app is on this device:
 *  registering fails, sign-in never delivers a login, and WeChat Pay answers unpaid (user cancelled). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    /** Set only by tests: a pay request is then answered paid (ERR_OK) instead of cancelled. */
    public static boolean testPayPaid = false;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalApi();
    }

    /**
     * A pay request is answered at once with a PayResp, handed over by the next handleIntent (as
     * WeChat hands its answer back in the intent it opens the app with). Other requests can't
     * reach WeChat: sendReq returns false and nothing ever comes back.
     */
    private static final class LocalApi implements IWXAPI {

        private BaseResp pending;

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.prepayId = ((PayReq) req).prepayId;
            if (testPayPaid) {
                resp.errCode = BaseResp.ErrCode.ERR_OK;
            } else {
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                resp.errStr = "用户取消";
            }
            pending = resp;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp = pending;
            pending = null;
            if (resp == null || handler == null) {
                return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
