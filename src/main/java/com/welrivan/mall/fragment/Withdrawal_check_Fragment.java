/*
 * Drives a withdrawal check screen. It shows the stored account masked, asks UserApi for a
 * verification code and runs a 60-second resend countdown, then submits the withdrawal through
 * OrderApi with the entered code. The countdown state lives in recLen and flag, which the
 * runnable, getPass and the submit branch of onClick all share: flag marks a running countdown,
 * and the runnable resets both when it stops. The same layout also holds a new-password pair whose
 * confirm button calls changePwd. A success reply to a withdrawal or password change finishes the
 * host activity.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.WithdrawalSuccessActivity;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;

public class Withdrawal_check_Fragment extends BaseFragment implements View.OnClickListener {

	private EditText edit_updatename, edit_updatename_pass, edit_updatename_pwd1, edit_updatename_pwd2;
	private Activity activity;
	private LinearLayout llpass, llchange;
	private TextView btn_changepwd_pass;
    /**
     * Seconds left on the resend countdown; every stop path puts it back to 60.
     */
    private int recLen = 60;
    private String title;

    /**
     * True only while the countdown runnable is rescheduling itself; getPass starts a countdown
     * only while this is false.
     */
    private boolean flag = false;
	Handler handler = new Handler();

    /**
     * Ticks once a second by reposting itself. For example, the first tick takes 60 to 59 and
     * shows "59s重新获取" with the button disabled, and the 60th tick reaches 0 and restores the
     * button.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            if (recLen != 0 && flag) {
                btn_changepwd_pass.setText(recLen + "s重新获取");
                handler.postDelayed(this, 1000);
                btn_changepwd_pass.setEnabled(false);
            } else {
                if (recLen == 0) {
                    btn_changepwd_pass.setText("获取验证码");
                } else {
                    btn_changepwd_pass.setText(recLen+"获取验证码");
                }

                btn_changepwd_pass.setEnabled(true);
                flag = false;
                recLen = 60;
            }
        }
    };

	protected View onCreateView(Bundle savedInstanceState) {
        activity = getActivity();
		View v = View.inflate(activity,
				R.layout.fragment_changepassword, null);
		TextView title = (TextView) v.findViewById(R.id.tv_updatename_title);
        title.setText("提现校验");
		v.findViewById(R.id.img_back).setOnClickListener(this);
		edit_updatename = (EditText) v.findViewById(R.id.edit_updatename);
		// The tag keeps the unmasked account, because the displayed text may be masked below.
		edit_updatename.setTag(MyApplication.getInstance().getPreferences().getString("user_account", ""));
		edit_updatename_pass = (EditText) v
				.findViewById(R.id.edit_updatename_pass);
        edit_updatename.setEnabled(false);
        String stracc = MyApplication.getInstance().getPreferences().getString("user_account", "");
        // An 11-character account such as "abcdefghijk" is shown as "abc****hijk": the first 3 and
        // last 4 characters with four stars between, which is still 11 characters long.
        if (stracc.length() == 11) {
            String newaccount = stracc.substring(0, 3) + "****" + stracc.substring(7, 11);
            edit_updatename.setText(newaccount);
        } else {
            edit_updatename.setText(stracc);
        }
		
		llpass = (LinearLayout) v.findViewById(R.id.ll_pass);
		llchange = (LinearLayout) v.findViewById(R.id.ll_change);
		llchange = (LinearLayout) v.findViewById(R.id.ll_change);
		btn_changepwd_pass = (TextView) v
				.findViewById(R.id.btn_changepwd_pass);
		btn_changepwd_pass.setOnClickListener(this);
		Button btn_changepwd_ok = (Button) v
				.findViewById(R.id.btn_changepwd_ok);
		btn_changepwd_ok.setOnClickListener(this);
		Button btn_changepwd_confirm = (Button) v
				.findViewById(R.id.btn_changepwd_confirm);
		btn_changepwd_confirm.setOnClickListener(this);

		edit_updatename_pwd1 = (EditText) v
				.findViewById(R.id.edit_updatename_pwd1);
		edit_updatename_pwd2 = (EditText) v
				.findViewById(R.id.edit_updatename_pwd2);
		return v;
	}

	@Override
	protected void initData() {
        
	}

	/**
	 * Taps that isFastDoubleClick reports as a rapid repeat are dropped here.
	 */
	public void onClick(View v) {
		if (tools.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.img_back:
			getActivity().finish();
			break;
		case R.id.btn_changepwd_pass:
            // The code request uses the stored account from preferences, not the field text, which
            // may be masked.
            String str = MyApplication.getInstance().getPreferences().getString("user_account", "");
			if (str.trim().length() == 11) {
				getPass(str);
			} else {
                toastUtil.showMessage(getActivity(), "您绑定的手机号码格式不正确");
			}

			break;
		case R.id.btn_changepwd_ok:
			String straccount = edit_updatename.getText().toString();
			String strpass = edit_updatename_pass.getText().toString();
			if (straccount.trim().length() == 11 && strpass.trim().length() != 0) {
				// Clearing flag does not remove the posted runnable; it only makes the next tick
				// take the stop branch.
				flag = false;
				recLen = 60;
				String account = MyApplication.getInstance().getPreferences().getString("user_account", "");
				if (account.equals("")) {
					return;
				}
                // The host activity must carry "paytype" and "price" extras; the entered code is
                // passed as the verification-code argument.
                if (activity.getIntent() != null) {
                    getwithdraw(activity.getIntent().getStringExtra("paytype"), activity.getIntent().getStringExtra("price"), account, strpass);
                } else {
                    toastUtil.showMessage(activity, "提交信息不正确");
                }
            } else {
                toastUtil.showMessage(getActivity(), "信息填写正确");
			}

			break;
		case R.id.btn_changepwd_confirm:
			String pwd1 = edit_updatename_pwd1.getText().toString();
			String pwd2 = edit_updatename_pwd2.getText().toString();
			// Both entries must be at least 6 characters before they are compared for equality.
			if(pwd1.length()>=6&&pwd2.length()>=6){
				if (!pwd1.equals(pwd2)) {
					toastUtil.showMessage(getActivity(), "两次密码不一致");
					return;
				}
				String straccounts = edit_updatename.getText().toString();
				changePwd(straccounts, pwd1);
			}else{
				toastUtil.showMessage(getActivity(), "密码最少为6位");
			}
			
			break;
		}
	}

    /**
     * 申请提现
     *
     * @param paytype
     * @param vercode
     * @param price
     */
    private void getwithdraw(String paytype, String price, String account, String vercode) {
        // Only code "1" counts as success. Any other code shows the server message and keeps the
        // screen open.
        OrderApi orderApi = new OrderApi();

        RequestListener requestListener = new RequestListener() {
            @Override
            public void requestSuccess(MyResponse result) {
                if (result.getCode().equals("1")) {
                    startActivity(new Intent(activity, WithdrawalSuccessActivity.class));
                    // Finishes the activity held in that static field as well as this one, so the
                    // success screen replaces both.
                    UserWithdrawFragment.activity.finish();
                    activity.finish();
                } else {
                    toastUtil.showMessage(activity, result.getMsg());
                }
            }

            @Override
            public void requestError(VolleyError error) {
                toastUtil.showMessage(activity, Withdrawal_check_Fragment.this.getResources().getString(R.string.errormsg));
            }
        };
        // A synchronous exception from Withdraw shows errormsg1, while network failures reported
        // through requestError show errormsg.
        try {
            orderApi.Withdraw(activity, paytype, price, account, vercode, requestListener);
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }

    }
	/**
	 * 获取验证码并开始倒计时
	 * 
	 * @param account
	 */
	private void getPass(String account) {

		UserApi userApi = new UserApi();

		RequestListener requestListener = new RequestListener() {
			@Override
			public void requestSuccess(MyResponse result) {
				if (result.getCode().equals("1")) {
                    // The !flag guard stops a second success from posting a second runnable, which
                    // would make the countdown tick twice a second.
                    if (recLen != 0 && !flag) {
                        flag = true;
                        recLen = 60;
                        handler.postDelayed(runnable, 1000);
                    }
                    toastUtil.showMessage(getActivity(), "验证码已发送");
				} else {
					toastUtil.showMessage(getActivity(), result.getMsg());
				}

			}

			@Override
			public void requestError(VolleyError error) {
				toastUtil.showMessage(getActivity(), getActivity()
						.getResources().getString(R.string.errormsg));
			}
		};
		try {
			userApi.getVerCode(getActivity(), account, requestListener);

		} catch (Exception e) {
			e.printStackTrace();
			toastUtil.showMessage(getActivity(), getActivity().getResources()
					.getString(R.string.errormsg1));
		}
	}

	/***
	 * 修改密码
	 */
	private void changePwd(String account,String newPass) {

		UserApi userApi = new UserApi();

		RequestListener requestListener = new RequestListener() {
			@Override
			public void requestSuccess(MyResponse result) {
				if (result.getCode().equals("1")) {
					toastUtil.showMessage(getActivity(), "修改成功");
					// On a successful password change the host activity closes immediately after
					// the toast.
					activity.finish();
				} else {
					toastUtil.showMessage(getActivity(), result.getMsg());
				}

			}

			@Override
			public void requestError(VolleyError error) {
				toastUtil.showMessage(getActivity(), getActivity()
						.getResources().getString(R.string.errormsg));
			}
		};
		try {
			userApi.updatePwd(activity, account, newPass, requestListener);
		} catch (Exception e) {
			e.printStackTrace();
			toastUtil.showMessage(getActivity(), getActivity().getResources()
					.getString(R.string.errormsg1));
		}
	}

	/**
	 * 校验验证码，通过后显示修改密码区域
	 */
	private void changePass(String account, String pass, String type) {

		UserApi userApi = new UserApi();

		RequestListener requestListener = new RequestListener() {
			@Override
			public void requestSuccess(MyResponse result) {
				if (result.getCode().equals("1")) {
                    // An accepted code hides the code section, shows the password-change section
                    // and clears flag, which stops the countdown at its next tick.
                    llchange.setVisibility(View.VISIBLE);
                    llpass.setVisibility(View.GONE);
                    flag = false;

                } else {
					toastUtil.showMessage(getActivity(), result.getMsg());
				}
			}

			// Network errors from the code check are ignored, with no message shown.
			@Override
			public void requestError(VolleyError error) {

			}
		};
		try {
			userApi.checkVercode(activity, account, pass, type, requestListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
