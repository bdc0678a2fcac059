package com.welrivan.mall.alipayUtil;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: builds the order string, pays it through the Alipay SDK on a background thread and
 * posts the raw result (what = SDK_PAY_FLAG, obj = "resultStatus={…};memo={…};result={…}") to the
 * handler, which reads it with {@link Result}. Signing in for an auth code (授权) goes the same way.
 */
public class AlipayUtil {

    /** Merchant partner id and seller account; placeholders until the merchant's own are filled in. */
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    public static final String SELLER = "YOUR_ALIPAY_SELLER";

    /** Message.what of the posted pay result; PayTypeFragment handles the same value. */
    public static final int SDK_PAY_FLAG = 1;
    /** Message.what of the posted sign-in result, whose result part holds auth_code=… when signed in. */
    public static final int SDK_AUTH_FLAG = 2;

    private final Activity activity;
    private final Handler handler;

    public AlipayUtil(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * @param subject 商品名称
     * @param body    商品详情
     * @param price   金额(元)
     * @param tradeNo 商户订单号
     */
    public void pay(String subject, String body, String price, String tradeNo) {
        final String orderInfo = getOrderInfo(subject, body, price, tradeNo);
        // Each call starts a new thread. The result arrives on the handler's thread, so any screen
        // update belongs in the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment finishes, so it must not run on the main thread.
                String result = new PayTask(activity).pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /** 支付宝授权: asks the user's Alipay account for an auth code, on a background thread as pay does. */
    public void auth() {
        // target_id is the current time in milliseconds, so requests get distinct ids unless two
        // fall within the same millisecond.
        final String authInfo = "pid=\"" + PARTNER + "\"&target_id=\"" + System.currentTimeMillis() + "\"&auth_type=\"AUTHACCOUNT\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                // AuthTask.auth blocks like PayTask.pay, which is why it also runs off the main
                // thread.
                msg.obj = new AuthTask(activity).auth(authInfo, true);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /** The order in Alipay's key="value"&… form. */
    private String getOrderInfo(String subject, String body, String price, String tradeNo) {
        StringBuilder order = new StringBuilder();
        order.append("partner=\"").append(PARTNER).append('"');
        order.append("&seller_id=\"").append(SELLER).append('"');
        order.append("&out_trade_no=\"").append(tradeNo).append('"');
        order.append("&subject=\"").append(subject).append('"');
        order.append("&body=\"").append(body).append('"');
        // total_fee is sent as given, in yuan, for example "0.01".
        order.append("&total_fee=\"").append(price).append('"');
        order.append("&service=\"mobile.securitypay.pay\"");
        order.append("&payment_type=\"1\"");
        order.append("&_input_charset=\"utf-8\"");
        // it_b_pay is the payment time-out: thirty minutes.
        order.append("&it_b_pay=\"30m\"");
        return order.toString();
    }
}
