/*
 * Drives a two-step password reset for the stored account. The user first requests a verification
 * code for an 11-character number, then submits that code; on success the code panel is hidden and
 * a new-password panel shown. All button clicks go through one handler that checks input locally
 * before calling UserApi. A Handler-posted runnable ticks once per second to count the code button
 * down from 60, coordinated through the shared recLen and flag fields. A successful password
 * update finishes the host activity.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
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
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;

/**
 * 修改密码
 * 
 */
public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Account, code and two new-password fields. The account field's tag holds the saved
	 * user_account preference, but every request sends the field's text.
	 */
	private EditText edit_updatename, edit_updatename_pass, edit_updatename_pwd1, edit_updatename_pwd2;
	/**
	 * llpass holds the code step and llchange the new-password step; a successful code check swaps
	 * their visibility.
	 */
	private LinearLayout llpass, llchange;
	/**
	 * Host activity cached in onCreateView; changePwd and changePass pass it to UserApi, and
	 * changePwd finishes it on success.
	 */
	private Activity activity;
	private String title;
	/**
	 * Code-request control that the countdown relabels and disables while it runs.
	 */
	private TextView btn_changepwd_pass;
	// 倒计时时间
	private int recLen = 60;
	/**
	 * True while a countdown is running. getPass starts a new one only when it is false, and the
	 * runnable stops and resets on its next tick once it is cleared.
	 */
	private boolean flag = false;

	@Override
	protected View onCreateView(Bundle savedInstanceState) {
		activity = getActivity();
		View view = View.inflate(activity, R.layout.fragment_changepassword, null);
		TextView tv_updatename_title = (TextView) view.findViewById(R.id.tv_updatename_title);
		// The title argument is optional; without arguments the title view keeps its layout text.
		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString("title");
			tv_updatename_title.setText(title);
		}
		view.findViewById(R.id.img_back).setOnClickListener(this);
		llpass = (LinearLayout) view.findViewById(R.id.ll_pass);
		llchange = (LinearLayout) view.findViewById(R.id.ll_change);
		btn_changepwd_pass = (TextView) view.findViewById(R.id.btn_changepwd_pass);
		btn_changepwd_pass.setOnClickListener(this);
		edit_updatename = (EditText) view.findViewById(R.id.edit_updatename);
		// The saved account goes into the tag, not the text, and this class never reads the tag
		// back.
		edit_updatename.setTag(MyApplication.getInstance().getPreferences().getString("user_account", ""));
		edit_updatename_pass = (EditText) view.findViewById(R.id.edit_updatename_pass);
		Button btn_changepwd_ok = (Button) view.findViewById(R.id.btn_changepwd_ok);
		btn_changepwd_ok.setOnClickListener(this);
		Button btn_changepwd_confirm = (Button) view.findViewById(R.id.btn_changepwd_confirm);
		btn_changepwd_confirm.setOnClickListener(this);
		edit_updatename_pwd1 = (EditText) view.findViewById(R.id.edit_updatename_pwd1);
		edit_updatename_pwd2 = (EditText) view.findViewById(R.id.edit_updatename_pwd2);
		return view;
	}

	/**
	 * Nothing is loaded up front; all work starts from clicks.
	 */
	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		// Drops clicks that tools.isFastDoubleClick reports as too quick, so one tap cannot fire
		// two requests.
		if (tools.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.img_back:
			getActivity().finish();
			break;
		case R.id.btn_changepwd_pass://获得验证码
			String phone=edit_updatename.getText().toString();
			// Only the trimmed length is checked, and the untrimmed text is what getPass receives.
			// For example, " 13800000000 " trims to 11 characters and passes.
			if(phone.trim().length()==11){
				getPass(phone);
			}else{
				toastUtil.showMessage(getActivity(),"\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
			}
			
			break;
		case R.id.btn_changepwd_ok://验证验证码
			String straccount=edit_updatename.getText().toString();
			String strpass=edit_updatename_pass.getText().toString();
			// Clearing flag and setting recLen to 60 makes a running countdown stop on its next
			// tick. That tick decrements to 59, sees flag false, re-enables the button and resets
			// recLen to 60.
			if(straccount.trim().length()==11&&strpass.trim().length()!=0){
				flag = false;
				recLen = 60;
				changePass(straccount,strpass,"2");
			}else{
				toastUtil.showMessage(getActivity(),"\u4fe1\u606f\u586b\u5199\u4e0d\u5b8c\u6574");
			}
			break;
		case R.id.btn_changepwd_confirm://修改
			String pwd1=edit_updatename_pwd1.getText().toString();
			String pwd2=edit_updatename_pwd2.getText().toString();
			// Both entries must have at least 6 characters before equality is checked, so a
			// matching pair of 5 characters still gets the length message.
			if(pwd1.length()>=6&&pwd2.length()>=6){
				if(pwd1.equals(pwd2)){
					// The account is read from the field again here rather than kept from the
					// verification step.
					String account=edit_updatename.getText().toString();
					changePwd(account,pwd1);
				}else{
					toastUtil.showMessage(getActivity(),"\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4");
				}
			}else{
				toastUtil.showMessage(getActivity(),"\u5bc6\u7801\u6700\u5c11\u4e3a6\u4f4d");
			}
			break;
		default:
			break;
		}
	}

	// 获得验证码
	private void getPass(String account) {
		UserApi userApi = new UserApi();
		try {
			userApi.getVerCode(getActivity(), account, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					// Code "1" means the code was sent; any other code shows the server's message.
					if (response.getCode().equals("1")) {
						// Starts a countdown only if none is running, so repeated successful
						// replies never post a second ticking runnable.
						if (recLen != 0 && !flag) {
							flag = true;
							recLen = 60;
							// The first tick runs one second later and shows 59.
							handler.postDelayed(runnable, 1000);// 调用定时器
						}
						toastUtil.showMessage(getActivity(), "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001");
					} else {
						toastUtil.showMessage(getActivity(), response.getMsg());
					}
				}

				@Override
				public void requestError(VolleyError e) {
					// The host cancels this screen's requests when it stops, so no reply arrives
					// once the fragment is detached.
					toastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.errormsg));
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while building or queuing the request get a different error string
			// from network failures.
			e.printStackTrace();
			toastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.errormsg1));
		}
	}
	
	//修改密码
	private void changePwd(String account,String newPass){
		UserApi userApi=new UserApi();
		try {
			userApi.updatePwd(activity, account, newPass, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					// On code "1", shows a success toast and closes the host activity, which ends
					// the flow.
					if (response.getCode().equals("1")) {
						toastUtil.showMessage(getActivity(),"\u4fee\u6539\u6210\u529f");
						activity.finish();
					} else {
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
	
	//验证验证码
	private void changePass(String account,String pass,String type){
		UserApi userApi=new UserApi();
		try {
			// The type "2" is passed through to checkVercode unchanged.
			userApi.checkVercode(activity, account, pass, type, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					if (response.getCode().equals("1")) {
						llchange.setVisibility(View.VISIBLE);
						llpass.setVisibility(View.GONE);
						// Clearing flag stops the countdown at its next tick, once the
						// new-password panel is showing.
						flag = false;
					} else {
						toastUtil.showMessage(getActivity(), response.getMsg());
					}
				}
				// Network failures here show nothing, and the user stays on the code step.
				@Override
				public void requestError(VolleyError e) {
					
				}
			});
		} catch (Exception e) {
			// Setup exceptions are only logged.
			e.printStackTrace();
		}
	}

	/**
	 * Posts countdown ticks to the looper of the thread that constructs the fragment.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			// Each tick decrements first, so a countdown started at 60 shows 59 down to 1 and ends
			// on the tick that reaches 0.
			recLen--;
			// Stops when the count reaches zero or when flag was cleared elsewhere. Both paths
			// re-enable the button and restore recLen to 60 so the next request starts fresh.
			if (recLen == 0 || !flag) {
				if (recLen == 0) {
					btn_changepwd_pass.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
				} else {
					// When stopped early, the remaining count is prefixed to the label.
					btn_changepwd_pass.setText(recLen + "\u83b7\u53d6\u9a8c\u8bc1\u7801");
				}
				btn_changepwd_pass.setEnabled(true);
				flag = false;
				recLen = 60;
			} else {
				// Still running: shows the seconds left, re-posts itself for one second later and
				// keeps the button disabled.
				btn_changepwd_pass.setText(recLen + "s\u91cd\u65b0\u83b7\u53d6");
				handler.postDelayed(this, 1000);// 调用定时器
				btn_changepwd_pass.setEnabled(false);
			}
		}
	};
}
