package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrivan.mall.R;
import com.welrivan.mall.alipayUtil.AlipayUtil;
import com.welrivan.mall.alipayUtil.Result;
import com.welrivan.mall.api.PayApi;
import com.welrivan.mall.entity.Pay;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;

/**
 * 提现方式: Alipay and WeChat with the account bound to each. Choosing a bound one sets
 * UserWithdrawFragment.type ("1" Alipay, "2" WeChat) and closes; each can be bound or unbound here.
 */
public class WithdrawTypeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The bound WeChat account, or null. Static because WXEntryActivity sets it when a WeChat bind
     * succeeds, which happens while this screen is in the background.
     */
    public static Pay pay_wx;
    /** The WeChat account name of the latest instance; WXEntryActivity writes the bound nickname. */
    public static TextView tv_wxname;
    /** The WeChat bind button of the latest instance; WXEntryActivity hides it once bound. */
    public static View btn_bingweixin;

    /** The bound Alipay account, or null; static like pay_wx, see accountsOf. */
    private static Pay pay_ali;
    /**
     * The host intent whose "accounts" the two accounts were read from. BaseSwipeBackActivity makes
     * a new instance of this fragment each time it starts, from the same intent; the accounts are
     * read only for a new intent, so binds and unbinds made since stay shown.
     */
    private static Intent accountsOf;

    private Activity activity;
    private TextView tv_aliname;
    private View btn_bingalipay, btn_unbingalipay, btn_unbingweixin, iv_alicheck, iv_wxcheck;
    private String paytype;

    /** Gets the Alipay sign-in result on the main thread; signed in (9000), its auth code is bound. */
    private final Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            String code = null;
            // The result looks like "success=true&auth_code=abc"; in that case code is "abc". If
            // no pair starts with "auth_code=", code stays null and the attempt counts as
            // cancelled.
            for (String pair : result.result.split("&")) {
                if (pair.startsWith("auth_code=")) {
                    code = pair.substring("auth_code=".length());
                }
            }
            // Both the 9000 status and an auth code are needed to bind.
            if ("9000".equals(result.resultStatus) && code != null) {
                bindAli(code);
            } else {
                toastUtil.showMessage(activity, "已取消支付宝授权");
            }
        }
    };

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        activity = getActivity();
        View view = View.inflate(activity, R.layout.fragment_withdrawtype, null);
        Bundle bundle = getArguments();
        paytype = bundle.getString("paytype");
        // The intents are compared by identity, not equals. The same Intent object means the same
        // host start.
        if (accountsOf != activity.getIntent()) {
            accountsOf = activity.getIntent();
            // The "accounts" argument is read only here. Later changes come from bind and unbind.
            readAccounts(bundle.getString("accounts"));
        }

        TextView title = (TextView) view.findViewById(R.id.title_middle);
        title.setText("提现方式");
        view.findViewById(R.id.title_left_area).setOnClickListener(this);
        view.findViewById(R.id.tv_alipay).setOnClickListener(this);
        view.findViewById(R.id.tv_weixin).setOnClickListener(this);
        tv_aliname = (TextView) view.findViewById(R.id.tv_aliname);
        // These static views are overwritten by each new instance, so WXEntryActivity updates the
        // latest screen.
        tv_wxname = (TextView) view.findViewById(R.id.tv_wxname);
        btn_bingalipay = view.findViewById(R.id.btn_bingalipay);
        btn_unbingalipay = view.findViewById(R.id.btn_unbingalipay);
        btn_bingweixin = view.findViewById(R.id.btn_bingweixin);
        btn_unbingweixin = view.findViewById(R.id.btn_unbingweixin);
        iv_alicheck = view.findViewById(R.id.iv_alicheck);
        iv_wxcheck = view.findViewById(R.id.iv_wxcheck);
        btn_bingalipay.setOnClickListener(this);
        btn_unbingalipay.setOnClickListener(this);
        btn_bingweixin.setOnClickListener(this);
        btn_unbingweixin.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        // showAccounts runs both here and in onResume, so the screen is right on first show and
        // after a WeChat bind.
        showAccounts();
    }

    /** Back from WXEntryActivity, which binds WeChat while this screen is in the background. */
    @Override
    public void onResume() {
        super.onResume();
        showAccounts();
    }

    /** The accounts JSON from PayApi.query: an array of Pay {id, type (1 Alipay, 2 WeChat), account, nickname}. */
    private void readAccounts(String accounts) {
        // Both accounts are reset first, so a type missing from the array shows as unbound. Types
        // other than 1 and 2 are ignored. If a type appears twice, the last one wins.
        pay_ali = null;
        pay_wx = null;
        for (Pay pay : jsonUtil.getObjects(accounts, Pay.class)) {
            if (pay.getType() == 1) {
                pay_ali = pay;
            } else if (pay.getType() == 2) {
                pay_wx = pay;
            }
        }
    }

    private void showAccounts() {
        tv_aliname.setText(pay_ali == null ? "未绑定" : pay_ali.getAccount());
        btn_bingalipay.setVisibility(pay_ali == null ? View.VISIBLE : View.GONE);
        btn_unbingalipay.setVisibility(pay_ali == null ? View.GONE : View.VISIBLE);
        // A WeChat account is shown by its nickname (WXEntryActivity sets only that one).
        tv_wxname.setText(pay_wx == null ? "未绑定"
                : (pay_wx.getNickname() != null ? pay_wx.getNickname() : pay_wx.getAccount()));
        btn_bingweixin.setVisibility(pay_wx == null ? View.VISIBLE : View.GONE);
        btn_unbingweixin.setVisibility(pay_wx == null ? View.GONE : View.VISIBLE);
        // The check marks follow paytype. "0", or any value other than "1" and "2", checks neither
        // method.
        iv_alicheck.setVisibility("1".equals(paytype) ? View.VISIBLE : View.GONE);
        iv_wxcheck.setVisibility("2".equals(paytype) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                activity.finish();
                break;
            case R.id.tv_alipay:
                // The money goes to the bound account, so only a bound method can be chosen.
                if (pay_ali == null) {
                    toastUtil.showMessage(activity, "请先绑定支付宝");
                } else {
                    UserWithdrawFragment.type = "1";
                    activity.finish();
                }
                break;
            case R.id.tv_weixin:
                if (pay_wx == null) {
                    toastUtil.showMessage(activity, "请先绑定微信");
                } else {
                    UserWithdrawFragment.type = "2";
                    activity.finish();
                }
                break;
            case R.id.btn_bingalipay:
                // The sign-in result comes back through alipayHandler. A bind happens only on
                // status 9000.
                new AlipayUtil(activity, alipayHandler).auth();
                break;
            case R.id.btn_bingweixin: {
                // WeChat answers in WXEntryActivity, which binds the account and updates this screen.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
                api.registerApp("YOUR_WX_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // WeChat sends the state back with its answer to the request.
                req.state = "bind_weixin";
                // sendReq returns false when the request cannot be handed to WeChat, for example
                // when the client is not installed.
                if (!api.sendReq(req)) {
                    toastUtil.showMessage(activity, "绑定微信需要安装微信客户端");
                }
                break;
            }
            case R.id.btn_unbingalipay:
                // The Alipay account is unbound by its Pay id.
                unbind("1", pay_ali.getId());
                break;
            case R.id.btn_unbingweixin:
                unbind("2", pay_wx.getId());
                break;
            default:
                break;
        }
    }

    /** 绑定支付宝 with the auth code from Alipay's sign-in; the server answers the bound Pay. */
    private void bindAli(String authCode) {
        try {
            new PayApi().bindAli(activity, authCode, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // On success, the Pay returned by the server replaces any earlier Alipay
                        // account.
                        pay_ali = jsonUtil.getObject(response.getDatas(), Pay.class);
                        showAccounts();
                        toastUtil.showMessage(activity, "绑定成功");
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 解绑: type "1" Alipay, "2" WeChat. On success the account is dropped here, and the method is
     * no longer the chosen one.
     */
    private void unbind(final String type, String id) {
        PayApi payApi = new PayApi();
        RequestListener requestListener = new RequestListener() {
            @Override
            public void requestSuccess(MyResponse response) {
                if (response.getCode().equals("1")) {
                    if (type.equals("1")) {
                        pay_ali = null;
                    } else {
                        pay_wx = null;
                    }
                    // If the withdraw screen had this method chosen, it falls back to "0", which
                    // means no method.
                    if (UserWithdrawFragment.type.equals(type)) {
                        UserWithdrawFragment.type = "0";
                    }
                    // The check mark of the unbound method is cleared the next time showAccounts
                    // runs.
                    if (type.equals(paytype)) {
                        paytype = "0";
                    }
                    showAccounts();
                    toastUtil.showMessage(activity, "解绑成功");
                } else {
                    toastUtil.showMessage(activity, response.getMsg());
                }
            }

            @Override
            public void requestError(VolleyError e) {
                toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
            }
        };
        try {
            // "1" goes to the Alipay endpoint. Any other type goes to the WeChat endpoint.
            if (type.equals("1")) {
                payApi.unbindAli(activity, id, requestListener);
            } else {
                payApi.unbindwx(activity, id, requestListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }
}
