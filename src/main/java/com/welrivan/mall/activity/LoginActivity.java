/*
 * Runs the login, registration and SMS-verification screens inside one activity. It swaps three
 * layouts according to a string state kept in flag, which holds "login", "register" or
 * "validation". A successful login, or an accepted verification code, returns a user map from the
 * server, and the activity then logs into the Easemob chat service. Only after that chat login
 * succeeds, and on the UI thread, it stores the user's fields in application info, rewrites the
 * local Contacts row, registers a JPush alias and tag, loads chat data, and uploads any locally
 * saved cart items before finishing. JPush calls go through mHandler, and a call that fails with
 * code 6002 is retried one minute later while a network is connected.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.api.CartApi;
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.entity.Cart;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.httpUtils.RequestManager;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles every click itself through onClick; the panel state in flag decides what the back icon,
 * the register_text link and the hardware back key do.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    String TAG = "com.welrivan.mall.activity.LoginActivity";
    private EditText login_username, login_password, register_username, register_password;
    private RelativeLayout login, register, validation;
    private EditText registerVer_verCode;
    private TextView tv_login_title, register_text;
    /**
     * Starts as "login" and is only ever set to "login", "register" or "validation"; onClick,
     * getRegister and onKeyDown read it and must keep it in step with which of the three layouts
     * is visible.
     */
    private String flag = "login";
    /**
     * Filled from the login fields just before getData runs; the register and verification
     * branches of onClick use their own locals instead.
     */
    String account, password;
    /**
     * Set in onCreate so that anonymous request callbacks have a context for their toasts.
     */
    protected Activity activity;
    /**
     * Message codes for mHandler only; mHandler1 uses its own code 1000, so the two handlers never
     * share a code.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Carries every JPush request, both the first attempt from setAlias/setTag and the delayed
     * retries from the callbacks, so all of them run from the same handler; msg.obj is the alias
     * String or the tag Set.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each message sets only one of the two values and passes null for the other, so
                // the alias and the tags go out as separate calls with separate result callbacks.
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    // 调用 JPush 接口来设置标签。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            null,
                            (Set<String>) msg.obj,
                            mTagsCallback);
                    break;
            }
        }
    };
    /**
     * Receives the result of an alias call: code 0 records success; code 6002 schedules a retry;
     * any other code is dropped with no retry and no stored flag.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    // The stored "setalias" flag is read after login to decide whether JPush
                    // registration needs to run again.
                    MyApplication.getInstance().putInfo("setalias", true);
                    break;
                case 6002:
                    if (tools.isConnected(getApplicationContext())) {
                        // Reposts the same alias after 1000 * 60 = 60000 ms, but only if
                        // tools.isConnected reports a connection at the moment of failure;
                        // otherwise nothing more is tried until the next login.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
            }
        }
    };
    /**
     * Same pattern as mAliasCallback, but for tags: success stores "settag", and code 6002 reposts
     * the returned tag set after one minute when connected.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    MyApplication.getInstance().putInfo("settag", true);
                    break;
                case 6002:
                    if (tools.isConnected(getApplicationContext())) {
                        // The retry reuses the tags handed back to the callback, not the set that
                        // was built in setTag.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
            }
        }
    };

    /**
     * Binds the three panels, the title and link views, and the input fields, and routes the
     * clicks of all eight listened-to views to onClick; which panel is visible at first comes from
     * the layout, while flag starts as "login".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Kept so the request callbacks further down can show toasts without qualifying this.
        activity = this;

        login = (RelativeLayout) findViewById(R.id.login);
        register = (RelativeLayout) findViewById(R.id.register);
        validation = (RelativeLayout) findViewById(R.id.validation);
        tv_login_title = (TextView) findViewById(R.id.tv_login_title);
        register_text = (TextView) findViewById(R.id.register_text);

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.register_text).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);

        login_username = (EditText) findViewById(R.id.login_username);
        login_password = (EditText) findViewById(R.id.login_password);
        TextView forget_text = (TextView) findViewById(R.id.forget_text);
        forget_text.setOnClickListener(this);

        register_username = (EditText) findViewById(R.id.register_username);
        register_password = (EditText) findViewById(R.id.register_password);
        Button register_btn = (Button) findViewById(R.id.register_btn);
        register_btn.setOnClickListener(this);
        TextView agreement_text = (TextView) findViewById(R.id.agreement_text);
        agreement_text.setOnClickListener(this);

        registerVer_verCode = (EditText) findViewById(R.id.registerVer_verCode);
        TextView tv_registerver_again = (TextView) findViewById(R.id.tv_registerver_again);
        tv_registerver_again.setOnClickListener(this);
        Button registerVer_btn = (Button) findViewById(R.id.registerVer_btn);
        registerVer_btn.setOnClickListener(this);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Passes this activity to RequestManager.cancelAll whenever the activity stops; the login,
     * registration and cart requests all pass this activity when they start.
     */
    @Override
    public void onStop() {
        super.onStop();
        RequestManager.cancelAll(this);
    }

    /**
     * A single click dispatcher that uses the view id; every path that sends a request starts
     * here, except the cart upload, which is reached only from the login success path.
     */
    @Override
    public void onClick(View v) {
        // Ignores the click completely when tools.isFastDoubleClick() returns true, so a quick
        // second tap does not start a second request.
        if (tools.isFastDoubleClick()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            // From the validation panel this steps back to the registration panel, with no
            // animation; from any other panel it closes the activity. onKeyDown repeats the same
            // logic for the hardware back key.
            case R.id.img_back: {
                if (flag.equals("validation")) {
                    validation.setVisibility(View.GONE);
                    tv_login_title.setText("注册");
                    register_text.setText("已有账号？");
                    flag = "register";
                    register.setVisibility(View.VISIBLE);
                    login.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            }
            // Blank-field check compares with "" only, so a field holding just spaces counts as
            // filled and is sent as typed.
            case R.id.login_btn: {
                account = login_username.getText().toString();
                password = login_password.getText().toString();
                if (account.equals("") || password.equals("")) {
                    toastUtil.showMessage(this, "请填写登录信息");
                } else {
                    getData(account, password);
                }
                break;
            }
            // The link's role follows flag: it goes from login to register, or from register back
            // to login, and each of these plays slide animations. In the validation state the else
            // branch simply shows the validation panel again and re-sets the same state.
            case R.id.register_text: {
                if (flag.equals("login")) {
                    validation.setVisibility(View.GONE);
                    tv_login_title.setText("注册");
                    register_text.setText("已有账号？");
                    flag = "register";
                    // Both panels animate before their visibility flips; the way back below uses
                    // fade_right and fade_left1, the opposite pairing of the one used here.
                    Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_right1);
                    Animation slide1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_left);
                    login.startAnimation(slide);
                    register.startAnimation(slide1);
                    register.setVisibility(View.VISIBLE);
                    login.setVisibility(View.GONE);

                } else if (flag.equals("register")) {
                    Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_right);
                    Animation slide1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_left1);
                    login.startAnimation(slide);
                    register.startAnimation(slide1);
                    login.setVisibility(View.VISIBLE);
                    register.setVisibility(View.GONE);
                    tv_login_title.setText("登录");
                    register_text.setText("注册");
                    validation.setVisibility(View.GONE);
                    flag = "login";
                } else {
                    validation.setVisibility(View.VISIBLE);
                    login.setVisibility(View.GONE);
                    register.setVisibility(View.GONE);
                    tv_login_title.setText("短信验证");
                    register_text.setText("");
                    flag = "validation";
                }
                break;
            }
            // Opens the shared BaseSwipeBackActivity; the tagFalg extra (spelled as written) is
            // set to "ChangePassword", and a title extra goes with it.
            case R.id.forget_text: {
                intent = new Intent(this, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "ChangePassword");
                intent.putExtra("title", "找回密码");
                startActivity(intent);
                break;
            }
            // Passes to getRegister only when the phone field is exactly 11 characters and the
            // password is at least 6 characters. For example, an 11-character number with an
            // 8-character password is sent, a 10-character number gets the phone toast, and a
            // 5-character password gets the password toast.
            case R.id.register_btn: {
                String username = register_username.getText().toString();
                String password = register_password.getText().toString();
                if (username == null || username.length() != 11) {
                    toastUtil.showMessage(this, "请输入正确的手机号");
                } else if (username == null) {
                    toastUtil.showMessage(this, "请输入正确的手机号");
                } else if (password == null || password.length() < 6) {
                    toastUtil.showMessage(this, "请输入6-16位数字和字母组成的密码");
                } else if (password == null) {
                    toastUtil.showMessage(this, "请输入6-16位数字和字母组成的密码");
                } else {
                    getRegister(username, password);
                }
                break;
            }
            // The agreement page is a web URL that tools.DescforWebUrlPost builds from the given
            // path; it is shown in BaseSwipeBackActivity in its "web" mode.
            case R.id.agreement_text:
                intent = new Intent(this, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "web");
                intent.putExtra("url", tools.DescforWebUrlPost(this, "/user/gotoAgreement.htm?"));
                intent.putExtra("title", "注册协议");
                startActivity(intent);
                break;
            // Resend: calls getRegister again with whatever the registration fields hold now, so a
            // success shows the validation panel and the sent toast once more.
            case R.id.tv_registerver_again: {
                String usernameagain = register_username.getText().toString();
                String passwordagain = register_password.getText().toString();
                getRegister(usernameagain, passwordagain);
                break;
            }
            // The account comes from the registration phone field, not the login field, and a code
            // that is empty after trimming is refused; the type "1" is passed on unchanged to
            // checkVercode.
            case R.id.registerVer_btn: {
                String pass = registerVer_verCode.getText().toString();
                String account = register_username.getText().toString();
                if (pass.trim().length() > 0) {
                    getVerData(account, pass, "1");
                } else {
                    toastUtil.showMessage(this, "请输入验证码");
                }
                break;
            }
        }
    }

    /**
     * Login flow: the server reply decides whether to go on; success leads to the chat login, and
     * only that callback's success saves the user and finishes the activity, either directly or
     * through insertCart.
     */
    private void getData(String account, String password) {
        UserApi userApi = new UserApi();
        try {
            userApi.login(this, account, password, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // Only a response code of "1" counts as success; any other code shows the
                    // server's own message and leaves the form as it is.
                    if (response.getCode().equals("1")) {
                        final HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG, "huanxinId:" + StringUtils.getString(resultmap.get("huanxinId").toString()));
                        Log.i(TAG, "nickname:" + StringUtils.getString(resultmap.get("nickname").toString()));
                        Log.i(TAG, "id:" + StringUtils.getString(resultmap.get("id").toString()));
                        Log.i(TAG, "account:" + StringUtils.getString(resultmap.get("account").toString()));
                        Log.i(TAG, "money:" + StringUtils.getString(resultmap.get("money").toString()));
                        // Chat login uses the huanxinId and huanxinPass values from the user map;
                        // an error from it is shown through mHandler1, and the activity then stays
                        // open.
                        EMChatManager.getInstance().login(StringUtils.getString(resultmap.get("huanxinId").toString()), StringUtils.getString(resultmap.get("huanxinPass").toString()), new EMCallBack() {//回调
                            @Override
                            public void onSuccess() {
                                // Everything after chat login is posted with runOnUiThread because
                                // it touches the database, the application info, other SDK
                                // managers and finish().
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Deletes any Contacts row with the same huanxinId before
                                        // saving the new one, so that repeated logins leave a
                                        // single row per chat id.
                                        new Delete().from(Contacts.class).where(" huanxinId = ? ", StringUtils.getString(resultmap.get("huanxinId").toString())).execute();
                                        Contacts contacts = new Contacts();
                                        // Each field is copied only if the map has its key. The
                                        // Contacts row gets the user id, the nickname (used for
                                        // both nickname and showname), the head portrait, and the
                                        // huanxinId, while the application info gets all of the
                                        // listed fields.
                                        if (resultmap.containsKey("id")) {
                                            MyApplication.getInstance().putInfo("user_id", resultmap.get("id").toString());
                                            contacts.setUserId(StringUtils.getString(resultmap.get("id").toString()));
                                        }
                                        if (resultmap.containsKey("account")) {
                                            MyApplication.getInstance().putInfo("user_account", resultmap.get("account").toString());
                                        }
                                        if(resultmap.containsKey("nickname")) {
                                            MyApplication.getInstance().putInfo("user_name", resultmap.get("nickname").toString());
                                            contacts.setNickname(StringUtils.getString(resultmap.get("nickname").toString()));
                                            contacts.setShowname(StringUtils.getString(resultmap.get("nickname").toString()));
                                        }
                                        if(resultmap.containsKey("headPortrait")) {
                                            MyApplication.getInstance().putInfo("user_headurl", resultmap.get("headPortrait").toString());
                                            contacts.setTinyHeadPortrait(StringUtils.getString(resultmap.get("headPortrait").toString(), " "));
                                        }
                                        if(resultmap.containsKey("sex")) {
                                            MyApplication.getInstance().putInfo("gender", resultmap.get("sex").toString());
                                        }
                                        if(resultmap.containsKey("birthdayStr")) {
                                            MyApplication.getInstance().putInfo("birthday", resultmap.get("birthdayStr").toString());
                                        }
                                        if(resultmap.containsKey("huanxinId")) {
                                            MyApplication.getInstance().putInfo("user_huanxinid", resultmap.get("huanxinId").toString());
                                            contacts.setHuanxinId(StringUtils.getString(resultmap.get("huanxinId").toString()));
                                        }
                                        if(resultmap.containsKey("quliaoCode")) {
                                            MyApplication.getInstance().putInfo("user_code", resultmap.get("quliaoCode").toString());
                                        }
                                        if(resultmap.containsKey("quliaoFlag")) {
                                            MyApplication.getInstance().putInfo("quliaoflag", resultmap.get("quliaoFlag").toString());
                                        }
                                        if(resultmap.containsKey("money")) {
                                            MyApplication.getInstance().putInfo("money", resultmap.get("money").toString());
                                        }
                                        contacts.save();
                                        // JPush registration runs again when either the tag flag
                                        // or the alias flag is missing; both use the user id, so a
                                        // user id of "42" becomes alias "42" and the tag set
                                        // {"42"}.
                                        if (!MyApplication.getInstance().getPreferences().getBoolean("settag", false) || !MyApplication.getInstance().getPreferences().getBoolean("setalias", false)) {
                                            setAlias(StringUtils.getString(resultmap.get("id").toString()));
                                            setTag(StringUtils.getString(resultmap.get("id").toString()));
                                        }
                                        // Loads chat groups and conversations for the new session
                                        // and pushes the nickname to the chat server before
                                        // leaving the screen.
                                        EMGroupManager.getInstance().loadAllGroups();
                                        EMChatManager.getInstance().loadAllConversations();
                                        EMChatManager.getInstance().updateCurrentUserNick(StringUtils.getString(resultmap.get("nickname").toString()));
                                        // Any cart rows saved on the device are uploaded, and
                                        // insertCart then finishes the activity whatever the
                                        // outcome; with no rows the activity finishes at once.
                                        List<Cart> cartList = new Select().from(Cart.class).execute();
                                        if (cartList.size() > 0) {
                                            insertCart(cartList);
                                        } else {
                                            finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, final String message) {
                                Log.e(TAG, message);
                                android.os.Message msg = mHandler1.obtainMessage();
                                msg.what = 1000;
                                msg.obj = message;
                                mHandler1.sendMessage(msg);
                            }
                        });
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(LoginActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Asks the server to register the number, which per the success toast sends a verification
     * code; on code "1" it switches to the validation panel, just as the else branch of
     * register_text does.
     */
    private void getRegister(String account, String password) {
        UserApi userApi = new UserApi();
        try {
            userApi.register(this, account, password, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        validation.setVisibility(View.VISIBLE);
                        login.setVisibility(View.GONE);
                        register.setVisibility(View.GONE);
                        tv_login_title.setText("短信验证");
                        register_text.setText("");
                        flag = "validation";
                        toastUtil.showMessage(activity, "验证码已发送");
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }

                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(LoginActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            // The stack trace is printed before the generic error toast is shown.
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Shows chat-login error messages as toasts; code 1000 is the only message code it handles,
     * and any other code is ignored.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000:
                    toastUtil.showMessage(LoginActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Checks the SMS code, and on success performs the same chat login, storing and cart-upload
     * steps as getData, so a new account ends up logged in; the same field-by-field order applies
     * here.
     */
    private void getVerData(String account, String verCode, final String type) {
        UserApi userApi = new UserApi();
        try {
            userApi.checkVercode(this, account, verCode, type, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // As in getData, only "1" continues; any other code shows the server's message
                    // and leaves the validation panel open.
                    if (response.getCode().equals("1")) {
                        final HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        Log.i(TAG, "huanxinId:" + StringUtils.getString(resultmap.get("huanxinId").toString()));
                        Log.i(TAG, "nickname:" + StringUtils.getString(resultmap.get("nickname").toString()));
                        Log.i(TAG, "id:" + StringUtils.getString(resultmap.get("id").toString()));
                        Log.i(TAG, "account:" + StringUtils.getString(resultmap.get("account").toString()));
                        EMChatManager.getInstance().login(StringUtils.getString(resultmap.get("huanxinId").toString()), StringUtils.getString(resultmap.get("huanxinPass").toString()), new EMCallBack() {//回调
                            @Override
                            public void onSuccess() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same one-row-per-huanxinId replacement as in getData.
                                        new Delete().from(Contacts.class).where(" huanxinId = ? ", StringUtils.getString(resultmap.get("huanxinId").toString())).execute();
                                        Contacts contacts = new Contacts();
                                        if (resultmap.containsKey("id")) {
                                            MyApplication.getInstance().putInfo("user_id", resultmap.get("id").toString());
                                            contacts.setUserId(StringUtils.getString(resultmap.get("id").toString()));
                                        }
                                        if (resultmap.containsKey("account")) {
                                            MyApplication.getInstance().putInfo("user_account", resultmap.get("account").toString());
                                        }
                                        if(resultmap.containsKey("nickname")) {
                                            MyApplication.getInstance().putInfo("user_name", resultmap.get("nickname").toString());
                                            contacts.setNickname(StringUtils.getString(resultmap.get("nickname").toString()));
                                            contacts.setShowname(StringUtils.getString(resultmap.get("nickname").toString()));
                                        }
                                        if(resultmap.containsKey("headPortrait")) {
                                            MyApplication.getInstance().putInfo("user_headurl", resultmap.get("headPortrait").toString());
                                            contacts.setTinyHeadPortrait(StringUtils.getString(resultmap.get("headPortrait").toString(), " "));
                                        }
                                        if(resultmap.containsKey("sex")) {
                                            MyApplication.getInstance().putInfo("gender", resultmap.get("sex").toString());
                                        }
                                        if(resultmap.containsKey("birthdayStr")) {
                                            MyApplication.getInstance().putInfo("birthday", resultmap.get("birthdayStr").toString());
                                        }
                                        if(resultmap.containsKey("huanxinId")) {
                                            MyApplication.getInstance().putInfo("user_huanxinid", resultmap.get("huanxinId").toString());
                                            contacts.setHuanxinId(StringUtils.getString(resultmap.get("huanxinId").toString()));
                                        }
                                        if(resultmap.containsKey("quliaoCode")) {
                                            MyApplication.getInstance().putInfo("user_code", resultmap.get("quliaoCode").toString());
                                        }
                                        if(resultmap.containsKey("quliaoFlag")) {
                                            MyApplication.getInstance().putInfo("quliaoflag", resultmap.get("quliaoFlag").toString());
                                        }
                                        if(resultmap.containsKey("money")) {
                                            MyApplication.getInstance().putInfo("money", resultmap.get("money").toString());
                                        }
                                        contacts.save();
                                        // The same rule as after login: JPush registration runs
                                        // unless both stored flags are already true.
                                        if (!MyApplication.getInstance().getPreferences().getBoolean("settag", false) || !MyApplication.getInstance().getPreferences().getBoolean("setalias", false)) {
                                            setAlias(StringUtils.getString(resultmap.get("id").toString()));
                                            setTag(StringUtils.getString(resultmap.get("id").toString()));
                                        }
                                        EMGroupManager.getInstance().loadAllGroups();
                                        EMChatManager.getInstance().loadAllConversations();
                                        EMChatManager.getInstance().updateCurrentUserNick(StringUtils.getString(resultmap.get("nickname").toString()));
                                        // The cart upload and finishing step matches getData, so
                                        // the activity closes here too, once the upload request
                                        // ends or straight away.
                                        List<Cart> cartList = new Select().from(Cart.class).execute();
                                        if (cartList.size() > 0) {
                                            insertCart(cartList);
                                        } else {
                                            finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            // Unlike getData, this error path does not log the message; it only
                            // shows it as a toast through mHandler1.
                            @Override
                            public void onError(int code, final String message) {
                                android.os.Message msg = mHandler1.obtainMessage();
                                msg.what = 1000;
                                msg.obj = message;
                                mHandler1.sendMessage(msg);
                            }
                        });

                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(LoginActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * Uploads the local cart as one JSON array and always finishes the activity afterwards,
     * whether the request succeeds, returns an error or throws.
     */
    private void insertCart(List<Cart> cart) {
        CartApi cartApi = new CartApi();
        // String.replace changes every "cartid" in the serialized text into "id"; for example,
        // [{"cartid":5}] is sent as [{"id":5}].
        String data = JSON.toJSONString(cart).replace("cartid", "id");
        Log.i(TAG, "data:" + data);
        try {
            cartApi.insert(this, data, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // Local cart rows are deleted only when the server answers "1"; on any other
                    // code they stay on the device and are uploaded again at the next login.
                    if (response.getCode().equals("1")) {
                        new Delete().from(Cart.class).execute();
                    } else {
                        toastUtil.showMessage(LoginActivity.this, response.getMsg());
                    }
                    finish();
                }

                @Override
                public void requestError(VolleyError e) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Handles only the back key's ACTION_DOWN, and consumes it by returning true: from validation
     * it returns to registration, and from anywhere else it finishes; all other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (flag.equals("validation")) {
                validation.setVisibility(View.GONE);
                tv_login_title.setText("注册");
                register_text.setText("已有账号？");
                flag = "register";
                register.setVisibility(View.VISIBLE);
                login.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Splits the value on commas into a LinkedHashSet, which keeps the first-seen order and drops
     * duplicates, and posts it to mHandler. For example, "42" gives {"42"} and "3,4,3" gives
     * {"3","4"}.
     */
    private void setTag(String shopid) {
        String tag = shopid;

        // ","隔开的多个 转换成 Set
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            tagSet.add(sTagItme);
        }
        //调用JPush API设置Tag
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    /**
     * Posts the alias to mHandler instead of calling JPush directly, so that first attempts and
     * the one-minute retries go through the same handler case.
     */
    private void setAlias(String shopid) {
        String alias = shopid;
        //调用JPush API设置Alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }
}
