package com.welrivan.mall.wxapi;

import android.app.Activity;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrivan.mall.fragment.PayTypeFragment;

/**
 * 微信支付: sends the prepaid order the server made to WeChat, and writes WeChat's answer
 * (BaseResp.errCode: 0 paid, -2 cancelled, other failed) into PayTypeFragment.errCode, which the
 * fragment reads when it resumes.
 */
public class WechatPay implements IWXAPIEventHandler {

    private final Activity activity;

    public WechatPay(Activity activity) {
        this.activity = activity;
    }

    public void sendPayReq(String appid, String partnerid, String sign, String timeStamp,
                           String packageValue, String prepayId, String nonceStr) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
        // The app is registered under the same appid that the request carries.
        api.registerApp(appid);

        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // Only a request that WeChat accepted goes on to reading the answer.
        if (api.sendReq(req)) {
            // WeChat's answer comes back in the intent it returns to the app with; handleIntent
            // passes it to onResp.
            api.handleIntent(activity.getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay answers are kept. errCode is static, so it holds the last answer until another
        // one overwrites it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayTypeFragment.errCode = resp.errCode;
        }
    }
}
