/*
 * Lets the user pay for an order that already exists. Part of the bill can come from the account
 * balance, with the rest paid by Alipay (payType "1") or WeChat (payType "2"), or the balance
 * alone can pay it (payType "0"). initData reads the order from the host activity's intent and
 * getMoney fetches the spendable balance. A watcher on the amount field recomputes what is still
 * owed and hides the channel choice when nothing is owed. The pay button calls getdata, which
 * submits the choice to the server and then either finishes locally, hands off to the Alipay
 * helper (whose result arrives in mHandler), or starts a WeChat request whose outcome onResume
 * reads from the static errCode. Apart from the pending status in mHandler, each payment outcome
 * opens OrderSuccessActivity with the same order extras plus a success or error type, then closes
 * the activity.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.MyOrdersActivity;
import com.welrivan.mall.activity.OrderSuccessActivity;
import com.welrivan.mall.alipayUtil.AlipayUtil;
import com.welrivan.mall.alipayUtil.Result;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.Loger;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.wxapi.WechatPay;
import com.zcw.togglebutton.ToggleButton;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * @类名 : PayTypeFragment
 * @描述 : 选择支付方式
 */
public class PayTypeFragment extends BaseFragment implements View.OnClickListener {
    private Activity activity;// 上下文
    private TextView tv_weixin;// 微信按钮
    private TextView tv_alipay;// 支付宝按钮
    private LinearLayout ll_pay;// 选择支付方式
    private RelativeLayout rl_balancePrice;// 余额内容
    private TextView tv_balancePrice;// 余额
    private TextView tv_nowmoney;// 可用余额
    private EditText edit_money;// 输入金额
    private TextView tv_totalPrice;// 需支付金额
    private ToggleButton btn_yue;
    /**
     * Amount still owed, as a decimal string; it starts from the intent and is replaced by the
     * server's figure after getdata or payCheck succeeds.
     */
    private String totalPrice = "";// 需支付
    /**
     * Balance already applied to this order; only the exact string "0" hides the balance row, so
     * "0.00" would still show it.
     */
    private String balancePriceok = "0";// 余额
    private String money = "";// 可用余额
    /**
     * Spendable balance set by getMoney; it stays "0" until that request succeeds, so before then
     * any typed amount is reset to 0.
     */
    private String nowmoney = "0";// 可用余额
    /**
     * The type actually submitted; the amount watcher forces it to "0" when the typed balance
     * covers the whole bill.
     */
    private String payType = "";// 支付方式(0:余额 1:支付宝， 2:微信)
    /**
     * Last channel the user tapped, kept apart from payType so it can be restored when the typed
     * balance no longer covers the total.
     */
    private String paytype = "";// 支付方式
    private String tradeNo = "";// 交易号
    private String orderId = "";// 订单号
    /**
     * Public and static so code outside this fragment can set it. 100 means no WeChat payment is
     * awaited, getdata sets 200 before launching one, and onResume treats 0 as success and any
     * other value but 100 as failure.
     */
    public static int errCode = 100;
    /**
     * Balance amount sent to the server, written by the amount watcher as the float's text, for
     * example "12.5"; it stays empty until something is typed.
     */
    private String balancePrice = "";// 使用余额
    private String orderTime = "";// 订单时间
    /**
     * Item count from the intent; above 1 the balance input row is hidden.
     */
    private int size = 0;// 数量
    /**
     * Message codes for mHandler: the pay flag carries a raw result string to parse, while the
     * check flag only shows its object in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private LinearLayout llcontent;

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the fragment; it is handed to AlipayUtil so the payment result can come back here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw string is parsed by Result, and only its resultStatus decides the
                    // branch below.
                    Result resultObj = new Result((String) msg.obj);
                    Log.i("qubeizhifubao", "msg.obj:" + msg.obj.toString());
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();

                        // The order fields travel with the intent so the result screen can show
                        // them, and the activity is finished so back does not return to a settled
                        // order.
                        startActivity(new Intent(activity, OrderSuccessActivity.class).putExtra("size", "" + size)
                                .putExtra("tagFalg", "saveOrder").putExtra("totalPrice", totalPrice)
                                .putExtra("tradeNo", tradeNo).putExtra("orderId", orderId).putExtra("orderTime", orderTime).putExtra("balancePriceok", balancePriceok).putExtra("money", money)
                                .putExtra("type", "success"));
                        activity.finish();
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // The pending status keeps the user on this screen and opens no result
                            // page.
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // Every other status opens the same page as success, differing only in
                            // the type extra "error".
                            startActivity(new Intent(activity, OrderSuccessActivity.class).putExtra("size", "" + size)
                                    .putExtra("tagFalg", "saveOrder").putExtra("totalPrice", totalPrice)
                                    .putExtra("tradeNo", tradeNo).putExtra("orderId", orderId).putExtra("orderTime", orderTime).putExtra("balancePriceok", balancePriceok).putExtra("money", money)
                                    .putExtra("type", "error"));
                            activity.finish();
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        Log.i("tradeNo", "onCreateView");
        // Cached because the network callbacks, dialogs and intents below all use this reference.
        activity = getActivity();
        View view = View.inflate(activity, R.layout.fragment_paytype, null);
        llcontent = (LinearLayout) view.findViewById(R.id.llcontent);

        ((TextView) view.findViewById(R.id.title_middle)).setText("选择支付方式");

        view.findViewById(R.id.title_left_area).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_right)).setText("查看订单");
        view.findViewById(R.id.title_right_area).setOnClickListener(this);
        tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
        tv_alipay = (TextView) view.findViewById(R.id.tv_alipay);

        tv_weixin.setOnClickListener(this);
        tv_alipay.setOnClickListener(this);

        ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);
        rl_balancePrice = (RelativeLayout) view.findViewById(R.id.rl_balancePrice);
        tv_balancePrice = (TextView) view.findViewById(R.id.tv_balancePrice);
        tv_nowmoney = (TextView) view.findViewById(R.id.tv_nowmoney);
        edit_money = (EditText) view.findViewById(R.id.edit_money);
        tv_totalPrice = (TextView) view.findViewById(R.id.tv_totalPrice);
        btn_yue = (ToggleButton) view.findViewById(R.id.btn_yue);
        // The balance toggle starts switched on.
        btn_yue.setToggleOn();

        view.findViewById(R.id.btn_pay).setOnClickListener(this);// 确认支付按钮

        // More than one item hides the balance input; initData repeats this check once size has
        // been read from the intent.
        RelativeLayout rl_money = (RelativeLayout) view.findViewById(R.id.rl_money);
        if (size > 1) {
            rl_money.setVisibility(View.GONE);
            balancePrice = "";
        } else {
            balancePrice = "";
        }

        return view;
    }

    @Override
    protected void initData() {
        Log.i("tradeNo", "initData");
        // totalPrice must be present and numeric, since it is parsed with Float.parseFloat below
        // and with BigDecimal in the watcher.
        totalPrice = activity.getIntent().getStringExtra("totalPrice");// 需支付金额
        money = activity.getIntent().getStringExtra("money");// 余额
        if (activity.getIntent().getStringExtra("size") != null) {
            // When given, size must be an integer string or parseInt throws.
            size = Integer.parseInt(activity.getIntent().getStringExtra("size"));// 数量
        }
        if (activity.getIntent().getStringExtra("tradeNo") != null) {
            tradeNo = activity.getIntent().getStringExtra("tradeNo");// 交易号
        }
        if (activity.getIntent().getStringExtra("orderId") != null) {
            orderId = activity.getIntent().getStringExtra("orderId");// 订单号
        }
        if (activity.getIntent().getStringExtra("orderTime") != null) {
            orderTime = activity.getIntent().getStringExtra("orderTime");// 订单时间
        }
        if (activity.getIntent().getStringExtra("balancePriceok") != null) {
            balancePriceok = activity.getIntent().getStringExtra("balancePriceok");// 余额
        }

        // Written back to the host intent so later reads, such as the pay button's limit check,
        // see the same values, including the defaults kept above when an extra was missing.
        activity.getIntent().putExtra("tradeNo", tradeNo);
        activity.getIntent().putExtra("totalPrice", totalPrice);
        activity.getIntent().putExtra("balancePriceok", balancePriceok);

        // Exact string comparison: "0" hides the applied-balance row, and any other text shows it
        // with a ￥ prefix.
        if (balancePriceok.equals("0")) {
            rl_balancePrice.setVisibility(View.GONE);
        } else {
            rl_balancePrice.setVisibility(View.VISIBLE);
            tv_balancePrice.setText("￥" + balancePriceok);// 余额
        }
        // Shown in float text form, so "100" appears as ￥100.0.
        tv_totalPrice.setText("￥" + Float.parseFloat(totalPrice));// 需支付金额
        Log.i("tradeNo", "tradeNo:" + tradeNo);
        Log.i("tradeNo", "balancePriceok:" + balancePriceok);
        Log.i("tradeNo", "totalPrice:" + totalPrice);
        Log.i("tradeNo1", "size:" + size);
        if (size > 1) {
            RelativeLayout rl_money = (RelativeLayout) view.findViewById(R.id.rl_money);
            rl_money.setVisibility(View.GONE);
            balancePrice = "";
        } else {
            balancePrice = "";
        }
        // Fetches the spendable balance that caps the amount field.
        getMoney();

        edit_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or unparsable text counts as 0.
                float input = 0f;
                if (edit_money.getText().toString().length() > 0) {
                    try {
                        input = Float.parseFloat(edit_money.getText().toString());
                    } catch (NumberFormatException e) {
                        input = 0f;
                    }
                }

                // Capping writes nowmoney back into the field, which fires this watcher again; on
                // that pass input equals nowmoney, so the cap is not reapplied and the nesting
                // stops after one level.
                if (input > Float.parseFloat(nowmoney)) {
                    edit_money.setText(nowmoney);
                    input = Float.parseFloat(nowmoney);
                }
                Log.i("PayType", "nowmoney:" + nowmoney);
                Log.i("PayType", "input:" + input);

                // Example: total "100", nowmoney "30", typed 50: input is capped to 30, need is
                // 70, and the label shows ￥70.0. new BigDecimal(float) keeps the float's binary
                // expansion (0.1 becomes 0.1000000014901...), which is why need is rounded to two
                // places before display.
                BigDecimal total = new BigDecimal(totalPrice);
                BigDecimal inputd = new BigDecimal(input);
                Log.i("PayType", "total:" + total.toString());
                Log.i("PayType", "inputd:" + inputd.toString());
                BigDecimal need = total.subtract(inputd);
                Log.i("PayType", "need:" + need.toString());
                tv_totalPrice.setText(need.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() > 0 ? "￥"
                        + need.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() : "￥0");
                // The label is read back so the test below uses the rounded figure; it is exactly
                // "0" only when need rounded to zero or went negative.
                BigDecimal need1 = new BigDecimal(tv_totalPrice.getText().toString().replace("￥", ""));

                balancePrice = (input + "");
                // When the balance covers the bill, type 0 is submitted and the channel list is
                // hidden. Otherwise the tapped channel is restored, which is empty if none was
                // tapped.
                if (need1.toString().equals("0")) {
                    payType = "0";
                    ll_pay.setVisibility(View.GONE);
                } else {
                    payType = paytype;
                    ll_pay.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any action.
        if (tools.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_left_area:
                if (!orderTime.equals("")) {
                    // orderTime is compared with currentTimeMillis, so it is in milliseconds.
                    // 3600000 ms is one hour and 60000 ms one minute, so minutes left = (one hour
                    // minus elapsed time) / one minute. Example: an order created 20 minutes ago
                    // gives (3600000 - 1200000) / 60000 = 40.
                    long time = Long.parseLong(orderTime);// 订单创建时间
                    long currentTime = System.currentTimeMillis();// 当前时间
                    int N = (int) ((3600000 - (currentTime - time)) / (1000 * 60));// 还剩余多少分钟
                    String msg1 = "";
                    if (N <= 0) {
                        msg1 = "本单已失效，付款超时";
                    } else {
                        msg1 = "放弃付款?本订单将于" + N + "分钟后取消,请尽快完成支付";
                    }
                    // Confirming closes the activity; cancelling keeps the user on the payment
                    // screen.
                    new EaseAlertDialog(activity, null, msg1, null,
                            new EaseAlertDialog.AlertDialogUser() {
                                @Override
                                public void onResult(boolean confirmed, Bundle bundle) {
                                    if (confirmed) {
                                        getActivity().finish();
                                    }
                                }
                            }, true).show();
                } else {
                    activity.finish();
                }
                break;
            case R.id.title_right_area:// 查看订单
                // Opens the order list and closes this screen.
                startActivity(new Intent(activity, MyOrdersActivity.class).putExtra("tagFalg", "myselfOrder"));
                activity.finish();
                break;
            case R.id.tv_weixin:// 微信
                payType = "2";
                paytype = "2";
                // The check mark needs bounds before setCompoundDrawables will draw it, and the
                // other option's icon is cleared so only one channel shows as chosen.
                Drawable icon_duihao = getResources().getDrawable(R.mipmap.icon_duihao);
                icon_duihao.setBounds(0, 0, icon_duihao.getMinimumWidth(), icon_duihao.getMinimumHeight());
                tv_weixin.setCompoundDrawables(null, null, icon_duihao, null); // 设置右图标
                tv_alipay.setCompoundDrawables(null, null, null, null); // 清除图标
                break;
            case R.id.tv_alipay:// 支付宝
                payType = "1";
                paytype = "1";
                Drawable icon_duihao1 = getResources().getDrawable(R.mipmap.icon_duihao);
                icon_duihao1.setBounds(0, 0, icon_duihao1.getMinimumWidth(), icon_duihao1.getMinimumHeight());
                tv_alipay.setCompoundDrawables(null, null, icon_duihao1, null); // 设置右图标
                tv_weixin.setCompoundDrawables(null, null, null, null); // 清除图标
                break;
            case R.id.btn_pay:// 确认支付
                // Parsed the same way as in the watcher: empty or invalid text counts as 0.
                Float input = 0f;
                if (!edit_money.getText().toString().equals("")) {
                    try {
                        input = Float.parseFloat(edit_money.getText().toString());
                    } catch (NumberFormatException e) {
                        input = 0f;
                    }
                }
                // Reads the intent rather than the field; initData and the server callbacks keep
                // the two in step. This local shadows the field.
                Float totalPrice = Float.parseFloat(activity.getIntent().getStringExtra("totalPrice"));
                if (input > totalPrice) {
                    toastUtil.showMessage(activity, "余额金额不能大于需支付金额");
                } else {
                    // payType is empty only when no channel was tapped and the typed balance does
                    // not cover the bill.
                    if (payType.equals("")) {
                        toastUtil.showMessage(activity, "请选择支付方式");
                    } else {
                        getdata();// 提交金额，支付方式
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Title: getMoney
     * @Description: 我的余额
     */
    private void getMoney() {
        // On code "1" the server's money value is normalised through BigDecimal, then shown, kept
        // in nowmoney as the watcher's cap, and stored app-wide under "money". Any other code
        // shows the server message.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.getMoney1(activity, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        tv_nowmoney.setText("￥" + (new BigDecimal(resultmap.get("money").toString()).toString()));
                        nowmoney = new BigDecimal(resultmap.get("money").toString()).toString();

                        MyApplication.getInstance().putInfo("money", new BigDecimal(resultmap.get("money").toString()).toString());
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    // A failed request leaves nowmoney at its previous value, so the cap on the
                    // amount field does not change.
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * @Title: payCheck
     */
    private void payCheck() {
        // Submits type "1" with the current balance amount. On success it reveals llcontent and
        // refreshes the order figures, intent extras and labels from the server's nested pay
        // object.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.payCheck(activity, "1", balancePrice, tradeNo, orderId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        llcontent.setVisibility(View.VISIBLE);
                        // The datas field holds a pay field that is itself JSON text, so it is
                        // parsed twice.
                        String order = jsonUtil.getMapForJson(response.getDatas()).get("pay").toString();
                        HashMap<String, Object> result = jsonUtil.getMapForJson(order);
                        tradeNo = result.get("tradeNo").toString();
                        totalPrice = result.get("totalPrice").toString();
                        balancePriceok = result.get("balancePrice").toString();

                        activity.getIntent().putExtra("tradeNo", tradeNo);
                        activity.getIntent().putExtra("totalPrice", totalPrice);
                        activity.getIntent().putExtra("balancePriceok", balancePriceok);

                        if (balancePriceok.equals("0")) {
                            rl_balancePrice.setVisibility(View.GONE);
                        } else {
                            rl_balancePrice.setVisibility(View.VISIBLE);
                            tv_balancePrice.setText("￥" + balancePriceok);// 余额
                        }
                        tv_totalPrice.setText("￥" + Float.parseFloat(totalPrice));// 需支付金额
                        Log.i("tradeNo", "tradeNo:" + tradeNo);
                        Log.i("tradeNo", "balancePriceok:" + balancePriceok);
                        Log.i("tradeNo", "totalPrice:" + totalPrice);
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * @Title: getdata
     * @Description: 请求网络
     */
    private void getdata() {
        // Posts the chosen type and balance amount for this trade and order. The reply's figures
        // replace the local ones before the channel-specific step, so the Alipay call and the
        // result page use the server's amounts.
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.payCheck(activity, payType, balancePrice, tradeNo, orderId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    String code = response.getCode();
                    if (code.equals("1")) {
                        String order = jsonUtil.getMapForJson(response.getDatas()).get("pay").toString();
                        HashMap<String, Object> result = jsonUtil.getMapForJson(order);
                        tradeNo = result.get("tradeNo").toString();
                        totalPrice = result.get("totalPrice").toString();
                        balancePriceok = result.get("balancePrice").toString();

                        activity.getIntent().putExtra("tradeNo", tradeNo);
                        activity.getIntent().putExtra("totalPrice", totalPrice);
                        activity.getIntent().putExtra("balancePriceok", balancePriceok);

                        tv_balancePrice.setText("￥" + balancePriceok);
                        Log.i("tradeNo", "tradeNo:" + tradeNo);
                        Log.i("tradeNo", "balancePriceok:" + balancePriceok);
                        Log.i("tradeNo", "totalPrice:" + totalPrice);

                        Log.i("PayTypeFragment--tradeNo", "tradeNo:" + tradeNo);
                        Log.i("PayTypeFragment--tradeNo", "result.get(\"tradeNo\"):" + result.get("tradeNo").toString());
                        // The branch follows the type that was sent, not anything in the reply.
                        switch (payType) {
                            case "0":
                                // Balance only: no outside payment step is needed, so success is
                                // shown straight away.
                                startActivity(new Intent(activity, OrderSuccessActivity.class).putExtra("size", "" + size)
                                        .putExtra("tagFalg", "saveOrder").putExtra("totalPrice", totalPrice)
                                        .putExtra("tradeNo", tradeNo).putExtra("orderTime", orderTime).putExtra("orderId", orderId).putExtra("money", money)
                                        .putExtra("balancePriceok", balancePriceok)
                                        .putExtra("type", "success"));
                                activity.finish();
                                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                                break;
                            case "1":// 支付宝
                                // The helper receives mHandler, so the result is handled in
                                // handleMessage rather than here.
                                AlipayUtil alipayUtil = new AlipayUtil(activity, mHandler);
                                alipayUtil.pay("趣分享", getString(R.string.app_name),
                                        result.get("totalPrice").toString(), result.get("tradeNo").toString());
                                break;
                            case "2":// 微信
                                Loger.i("TAGtradeNo", "sign:" + result.get("sign"));
                                Loger.i("TAGtradeNo", "timeStamp:" + result.get("timeStamp"));
                                Loger.i("TAGtradeNo", "package1:" + result.get("package1"));
                                Loger.i("TAGtradeNo", "prepayId:" + result.get("prepayId"));
                                Loger.i("TAGtradeNo", "nonceStr:" + result.get("nonceStr"));
                                Loger.i("TAGtradeNo", "appid:" + result.get("appid"));
                                Loger.i("TAGtradeNo", "partnerid:" + result.get("partnerid"));

                                // String.valueOf turns a missing key into the text "null" instead
                                // of throwing.
                                String sign = String.valueOf(result.get("sign"));
                                String timeStamp = String.valueOf(result.get("timeStamp"));
                                String packageValue = String.valueOf(result.get("package1"));
                                String prepay_id = String.valueOf(result.get("prepayId"));
                                String nonceStr = String.valueOf(result.get("nonceStr"));
                                String appid = String.valueOf(result.get("appid"));
                                String partnerid = String.valueOf(result.get("partnerid"));

                                WechatPay wechat = new WechatPay(activity);
                                // Set before sending so that onResume, on the next return to this
                                // screen, knows a WeChat result is due; if nothing changes it from
                                // 200, that return takes the failure branch.
                                errCode = 200;
                                wechat.sendPayReq(appid, partnerid, sign, timeStamp, packageValue, prepay_id, nonceStr);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Any code other than "1" only shows the server message and leaves the
                        // choice on screen for another try.
                        toastUtil.showMessage(activity, response.getMsg());
                    }

                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));

                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the request show a different stock message from
            // network failures.
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 100 means nothing is pending, so ordinary resumes do nothing.
        if (errCode != 100) {
            Log.i("tradeNo", "errCode:" + errCode);
            // Only 0 counts as success. Both branches reset the flag to 100 so a later resume does
            // not open the result page again.
            if (errCode == 0) {
                startActivity(new Intent(activity, OrderSuccessActivity.class).putExtra("size", "" + size)
                        .putExtra("tagFalg", "saveOrder").putExtra("totalPrice", totalPrice)
                        .putExtra("tradeNo", tradeNo)
                        .putExtra("orderTime", orderTime).putExtra("orderId", orderId).putExtra("money", money)
                        .putExtra("balancePriceok", balancePriceok)
                        .putExtra("type", "success"));
                activity.finish();
                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                errCode = 100;
            } else {
                startActivity(new Intent(activity, OrderSuccessActivity.class).putExtra("size", "" + size)
                        .putExtra("tagFalg", "saveOrder").putExtra("totalPrice", totalPrice)
                        .putExtra("tradeNo", tradeNo)
                        .putExtra("orderTime", orderTime).putExtra("orderId", orderId).putExtra("money", money)
                        .putExtra("balancePriceok", balancePriceok)
                        .putExtra("type", "error"));
                activity.finish();
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                errCode = 100;
            }
        }
    }
}
