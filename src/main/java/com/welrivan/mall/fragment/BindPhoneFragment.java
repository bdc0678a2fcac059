/*
 * Binds a new phone number to the account in three steps. First the user re-enters their password,
 * which changePwd checks through UserApi.checkpwd; on success the password panel is hidden and the
 * phone panel shown. Next, getPass asks UserApi.getVerphoneCode to text a code and starts a
 * one-second countdown on the code button, driven by handler and runnable through the shared
 * recLen and flag fields. Finally, changePass submits the number and code through checkVercode
 * and, on success, stores the number as "user_account" and finishes the activity.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;

/**
 * 绑定手机号码
 */
public class  BindPhoneFragment extends BaseFragment implements View.OnClickListener{
    // 界面控件
    private EditText edit_updatename,edit_updatename_pass,edit_updatename_pwd1,edit_updatename_pwd2;
    private Activity activity;
    private EditText login_password;
    private TextView btn_changepwd_pass;//获取验证码
    private  RelativeLayout login;//登录界面
    private  LinearLayout llpass;

    /**
     * recLen counts the seconds left on the code button and goes back to 60 whenever a countdown
     * ends. flag is true while a countdown is running, and clearing it stops the countdown at the
     * next tick.
     */
    private int recLen = 60;
    private  boolean flag = false;
    /**
     * The runnable is posted to this handler, so each countdown tick runs on the thread that
     * created the fragment.
     */
    Handler handler = new Handler();

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_bind_inputpwd, null);
        activity  = getActivity();

        ((TextView) view.findViewById(R.id.tv_updatename_title)).setText("绑定手机号");

        view.findViewById(R.id.img_back).setOnClickListener(this);

        llpass = (LinearLayout) view.findViewById(R.id.ll_pass);
        login = (RelativeLayout) view.findViewById(R.id.login);

        TextView login_username = (TextView) view.findViewById(R.id.login_username);
        // Shows the currently stored account on the password step.
        login_username.setText(MyApplication.getInstance().getPreferences().getString("user_account", ""));
        view.findViewById(R.id.login_btn).setOnClickListener(this);
        login_password = (EditText) view.findViewById(R.id.login_password);

        btn_changepwd_pass = (TextView) view.findViewById(R.id.btn_changepwd_pass);
        btn_changepwd_pass.setOnClickListener(this);

        edit_updatename = (EditText) view.findViewById(R.id.edit_updatename);
        // Keeps the current account as the phone field's tag while the field itself starts empty
        // for the new number.
        edit_updatename.setTag(MyApplication.getInstance().getPreferences().getString("user_account", ""));
        edit_updatename_pass = (EditText) view.findViewById(R.id.edit_updatename_pass);

        Button btn_changepwd_ok  = (Button) view.findViewById(R.id.btn_changepwd_ok);
        btn_changepwd_ok.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Taps reported as too fast are dropped for every button, including back.
        if (tools.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()){
            case  R.id.img_back://返回
                getActivity().finish();
                break;
            case R.id.login_btn://密码校验
                if (login_password.getText().toString().length() > 0) {
                    changePwd(login_password.getText().toString());
                } else {
                    toastUtil.showMessage(getActivity(), "请填写密码");
                }
                break;
            case R.id.btn_changepwd_pass://获取验证码
                String str_name = edit_updatename.getText().toString();
                // Only the trimmed length is checked, and the untrimmed text is what gets sent.
                if(str_name.trim().length()==11){
                    getPass(str_name);
                }else{
                    toastUtil.showMessage(getActivity(), "手机号码格式不正确");
                }

                break;

            case R.id.btn_changepwd_ok://确认绑定
                String straccount = edit_updatename.getText().toString();
                String strpass = edit_updatename_pass.getText().toString();
                // Needs an 11-character trimmed number and a non-blank code. Clearing flag and
                // resetting recLen stops any running countdown: the next tick drops recLen to 59,
                // sees flag false, and leaves the button reading "59获取验证码".
                if(straccount.trim().length()==11&&strpass.trim().length()!=0){
                    flag = false;
                    recLen = 60;
                    changePass(straccount,strpass);
                }else{
                    toastUtil.showMessage(getActivity(), "信息填写不完整");
                }
                break;

            default:
                break;
        }
    }
    /**
     * 校验密码
     */
    private void changePwd(String checkpwd) {
        UserApi userApi = new UserApi();
        try {
            userApi.checkpwd(getActivity(), checkpwd,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if(response.getCode().equals("1")) {//成功
                        login.setVisibility(View.GONE);
                        llpass.setVisibility(View.VISIBLE);
                    }else{//失败
                        toastUtil.showMessage(getActivity(), response.getMsg());
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.errormsg1));
        }
    }
    /**
     * 获取验证码
     *
     * @param account
     */
    private void getPass(String account) {
        UserApi userApi = new UserApi();
        try {
            userApi.getVerphoneCode(getActivity(), account,new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if(response.getCode().equals("1")) {//成功
                        // A new countdown starts only when none is running; a repeat send during a
                        // countdown just shows the toast.
                        if(recLen != 0&&flag!=true){
                            flag = true;
                            recLen=60;
                            // The first tick comes one second after the code is sent.
                            handler.postDelayed(runnable, 1000);
                        }
                        toastUtil.showMessage(getActivity(), "验证码已发送");
                    }else{//失败
                        toastUtil.showMessage(getActivity(), response.getMsg());
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.errormsg1));
        }
    }
    /**
     * 绑定手机
     */
    private void changePass(final String account, String pass) {
        UserApi userApi = new UserApi();
        try {
            userApi.checkVercode(getActivity(), account,pass,"3",new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if(response.getCode().equals("1")) {//成功
                        toastUtil.showMessage(getActivity(), "绑定成功");
                        // Saves the new number as the account, so later screens reading
                        // "user_account" show it.
                        MyApplication.getInstance().putInfo("user_account",account);
                        activity.finish();
                    }else{//失败
                        toastUtil.showMessage(getActivity(), response.getMsg());
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.errormsg1));
        }
    }
    Runnable runnable = new Runnable() {
        public void run() {
            // Each tick decrements first. Starting from 60, the button reads "59s重新获取" after one
            // second. After 60 ticks recLen reaches 0, the button returns to "获取验证码", flag clears,
            // recLen resets to 60, and nothing more is posted.
            recLen--;
            // A cleared flag stops the countdown early. The button then keeps the remaining count
            // in front of its label, and the runnable is not posted again.
            if (recLen==0||flag==false) {
                if(recLen==0){
                    btn_changepwd_pass.setText("获取验证码");
                }else{
                    btn_changepwd_pass.setText(recLen+"获取验证码");
                }
                flag=false;
                recLen =60;
            }else{
                btn_changepwd_pass.setText(recLen+"s重新获取");
                handler.postDelayed(this, 1000);
            }
        }
    };
}
