/** Stand-in for the WeChat SDK's WXAPIFactory (libammsdk, not served). No WeChat app is on this device:
 *  registering fails, sign-in is not taken and WeChat Pay answers unpaid (user cancelled), unless a test
 *  set testAuthCode / testPayPaid. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    /** Set only by tests: a pay request is then answered paid (ERR_OK) instead of cancelled. */
    public static boolean testPayPaid = false;
    /** Set only by tests: a sign-in request is then taken and answered with this auth code. */
    public static String testAuthCode = null;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalApi(context);
    }

    /**
     * A pay request is answered at once with a PayResp, handed over by the next handleIntent (as
     * WeChat hands its answer back in the intent it opens the app with). Other requests can't
     * reach WeChat: sendReq returns false and nothing ever comes back. A sign-in a test answers
     * opens the app's .wxapi.WXEntryActivity, as WeChat does, with the code in the intent.
     */
    private static final class LocalApi implements IWXAPI {

        private static final String AUTH_CODE = "code";

        private final Context context;
        private BaseResp pending;

        LocalApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req instanceof SendAuth.Req && testAuthCode != null) {
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .putExtra(AUTH_CODE, testAuthCode));
                return true;
            }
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

        /**
         * Any intent takes the pending answer here; in the real SDK, a pay answer comes only in
         * the intent WeChat opens .wxapi.WXPayEntryActivity with.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp = pending;
            pending = null;
            if (resp == null && intent != null && intent.hasExtra(AUTH_CODE)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(AUTH_CODE);
                resp = auth;
            }
            if (resp == null || handler == null) {
                return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
