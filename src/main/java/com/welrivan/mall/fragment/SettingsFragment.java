/*
 * Builds a settings screen whose toggles save the chat speaker, sound and vibrate choices both to
 * app preferences and to the running chat options. Its rows open web pages, the password and phone
 * screens, the blacklist or a share popup, or clear the cache. onCreateView wires the views and
 * listeners, and initData then reads preferences back into the toggles, account label, cache size
 * and logout button. onResume refreshes the account label when other screens return. Throughout,
 * an empty "user_id" preference means logged out: the logout button is hidden and account-bound
 * rows open login instead.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.BlackContactListActivity;
import com.welrivan.mall.activity.LoginActivity;
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.SharePopupWindow;
import com.zcw.togglebutton.ToggleButton;

/**
 * 个人设置
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

	Button btn_outlogin;
	private ToggleButton btn_UseSpeaker, btn_NoticeBySound, btn_NoticedByVibrate;
	private RelativeLayout rl_cache;
	private TextView  tv_cache, tv_fankui,tv_bindiTel,tv_share_app;
	private Activity activity;
	/**
	 * Overlay made visible while the share popup is open; clicking it closes the popup and hides
	 * the overlay again.
	 */
	ImageView img_actinfo_bg;
	/**
	 * A new popup is created on each share click, so this is null until the first one, which the
	 * overlay handler checks before dismissing.
	 */
	private SharePopupWindow mPopupWindowShare;
	@Override
	protected View onCreateView(Bundle savedInstanceState) {
		activity = getActivity();
		View view = View.inflate(getActivity(), R.layout.fragment_setting,
				null);
		// Held as final so the toggle listeners below can change the running chat client's
		// settings the moment the user flips a toggle.
		final EMChatOptions chatOptions = EMChatManager.getInstance()
				.getChatOptions();
		view.findViewById(R.id.tv_updataPwd).setOnClickListener(this);
		view.findViewById(R.id.rl_bindiTel).setOnClickListener(this);
		tv_bindiTel=(TextView) view.findViewById(R.id.tv_bindiTel);
		((TextView) view.findViewById(R.id.title_middle)).setText("设置");
		((TextView) view.findViewById(R.id.title_right))
				.setText("帮助");
		view.findViewById(R.id.title_left_area).setOnClickListener(this);
		view.findViewById(R.id.title_right_area).setOnClickListener(this);

		btn_UseSpeaker = (ToggleButton) view.findViewById(R.id.btn_UseSpeaker);
		btn_NoticeBySound = (ToggleButton) view
				.findViewById(R.id.btn_NoticeBySound);
		btn_NoticedByVibrate = (ToggleButton) view
				.findViewById(R.id.btn_NoticedByVibrate);
		btn_UseSpeaker.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Saved under the same key initData reads with default false, so the choice is
				// restored the next time the screen opens.
				MyApplication.getInstance().putInfo("usespeaker", on);
				chatOptions.setUseSpeaker(on);
			}
		});
		btn_NoticeBySound.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// initData reads this key with default true, so sound stays on until the user
				// turns it off; vibrate below works the same way.
				MyApplication.getInstance().putInfo("noticebysound", on);
				chatOptions.setNoticeBySound(on);
			}
		});
		btn_NoticedByVibrate.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				MyApplication.getInstance().putInfo("noticedbyvibrate", on);
				chatOptions.setNoticedByVibrate(on);
			}
		});

		view.findViewById(R.id.rl_cache).setOnClickListener(this); // 清理缓存
		tv_cache = (TextView) view.findViewById(R.id.tv_cache);
		view.findViewById(R.id.tv_about).setOnClickListener(this); // 关于我们

		view.findViewById(R.id.tv_blacklist).setOnClickListener(this); // 黑名单

		view.findViewById(R.id.btn_outlogin).setOnClickListener(this); // 退出登陆按钮

		// 反馈意见
		view.findViewById(R.id.tv_fankui).setOnClickListener(this);
		// 推荐我们
		view.findViewById(R.id.tv_share_app).setOnClickListener(this);

		// Same view registered above for clicks; kept in a field so initData can hide it
		// when logged out.
		btn_outlogin = (Button) view.findViewById(R.id.btn_outlogin); // 退出登陆按钮
		img_actinfo_bg=(ImageView)view.findViewById(R.id.img_actinfo_bg);
		img_actinfo_bg.setOnClickListener(this);
		return view;

	}

	@Override
	protected void initData() {
		String account = MyApplication.getInstance().getPreferences().getString("user_account", "");
		// An empty stored account shows the login/register prompt instead of the account.
		tv_bindiTel.setText(account.equals("") ? "登录/注册" : account);
		// The defaults here (false for speaker, true for sound and vibrate) apply until the user
		// has flipped a toggle at least once.
		if (MyApplication.getInstance().getPreferences()
				.getBoolean("usespeaker", false))
			btn_UseSpeaker.setToggleOn();
		else
			btn_UseSpeaker.setToggleOff();
		if (MyApplication.getInstance().getPreferences()
				.getBoolean("noticebysound", true))
			btn_NoticeBySound.setToggleOn();
		else
			btn_NoticeBySound.setToggleOff();
		if (MyApplication.getInstance().getPreferences()
				.getBoolean("noticedbyvibrate", true))
			btn_NoticedByVibrate.setToggleOn();
		else
			btn_NoticedByVibrate.setToggleOff();
		String cachesize = "";
		// If measuring fails, the label stays empty and the screen still loads.
		try {
			cachesize = tools.getTotalCacheSize(activity);
		} catch (Exception e) {
		}
		tv_cache.setText(cachesize);
		// Logged-out users get no logout button.
		if (MyApplication.getInstance().getPreferences()
				.getString("user_id", "").equals("")) {
			btn_outlogin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_actinfo_bg: // 灰色层
		{
			if (mPopupWindowShare!=null) {
				mPopupWindowShare.dismiss();
			}
			img_actinfo_bg.setVisibility(View.GONE);
			break;
		}
		case R.id.title_left_area: // 返回
		{
			activity.finish();
			break;
		}
		case R.id.title_right_area: // 帮助
		{
			// The host activity picks its content from the tagFalg extra: "web" loads the url
			// built by tools.DescforWebUrlPost from a relative path and shows it under the given
			// title.
			Intent intent = new Intent(activity, BaseSwipeBackActivity.class);
			intent.putExtra("tagFalg", "web");
			intent.putExtra("url",
					tools.DescforWebUrlPost(activity, "/user/gotoHelp.htm?"));
			intent.putExtra("title", "帮助");
			startActivity(intent);
			break;
		}
		
		case R.id.btn_outlogin: { // 退出登陆				
				// Sends the logout request only when a user id is stored; otherwise the click does
				// nothing.
				if (!MyApplication.getInstance().getPreferences()
						.getString("user_id", "").equals("")) {
					UserApi api = new UserApi();
					try {
						api.outlogin(activity, new RequestListener() {
							
							@Override
							public void requestSuccess(MyResponse result) {
								// Code "1" means the server accepted the logout. Only then are the
								// stored profile values blanked, so every later user_id check
								// reports logged out; the chat client is also logged out and the
								// host activity closed.
								if (result.getCode().equals("1")) {
									MyApplication.getInstance().putInfo(
											"user_headurl", "");
									MyApplication.getInstance().putInfo(
											"user_name", "");
									MyApplication.getInstance().putInfo(
											"user_id", "");
									MyApplication.getInstance().putInfo(
											"gender", "");
									MyApplication.getInstance().putInfo(
											"birthday", "");
									MyApplication.getInstance().putInfo(
											"user_account", "");
									EMChatManager.getInstance().logout();
									getActivity().finish();								
								}else{
									// Any other code shows the server's message and keeps the
									// local session.
									toastUtil.showMessage(activity, result.getMsg());
								}
							}
							
							@Override
							public void requestError(VolleyError result) {
								// A network or server error leaves every stored value unchanged.
								toastUtil.showMessage(activity,getResources().getString(R.string.errormsg));
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						// A request that could not even be sent shows errormsg1 rather than
						// errormsg.
						toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
					}				
				}
		}
	    break;
		
		case R.id.tv_updataPwd:  //  修改密码
		{			
			Intent intent = new Intent(activity, BaseSwipeBackActivity.class);
			intent.putExtra("tagFalg", "ChangePassword");
			intent.putExtra("title", "修改密码");
			startActivity(intent);			
			break;
		}
		case R.id.rl_bindiTel:  //  修改手机号
		{    //   判断是否登陆
			// Logged-out users go to login instead, and the break ends the case before the
			// bind-phone screen can start.
			if (MyApplication.getInstance().getPreferences()
					.getString("user_id", "").equals("")) {
				startActivity(new Intent(activity, LoginActivity.class));
				break;
			}				
			Intent intent = new Intent(getActivity(), BaseSwipeBackActivity.class);
			intent.putExtra("tagFalg", "bindtel");
			startActivity(intent);				
			break;
		}		
		case R.id.tv_blacklist: //  黑名单
			// Same login gate as the phone row: without a user id, login opens instead of the
			// blacklist.
			if (MyApplication.getInstance().getPreferences()
					.getString("user_id", "").equals("")) {
				startActivity(new Intent(activity,
						LoginActivity.class));
				break;
			}
			startActivity(new Intent(activity, BlackContactListActivity.class));
			break;
		case R.id.tv_about: // 关于我们
		{
			Intent intent = new Intent(activity, BaseSwipeBackActivity.class);
			intent.putExtra("tagFalg", "web");
			intent.putExtra("url",
					tools.DescforWebUrlPost(activity, "/user/aboutus.htm?"));
			intent.putExtra("title", "关于我们");
			startActivity(intent);
			break;
		}
		case R.id.tv_fankui: // 意见反馈
		{
			Intent intent = new Intent(activity, BaseSwipeBackActivity.class);
			intent.putExtra("tagFalg", "web");
			intent.putExtra("url",
					tools.DescforWebUrlPost(activity, "/user/feedback.htm?"));
			intent.putExtra("title", "意见反馈");
			startActivity(intent);
			break;
		}
		case R.id.tv_share_app: // 推荐我们
		{
			// Shows the overlay behind the new popup; the overlay's click case undoes both.
			mPopupWindowShare=new SharePopupWindow(activity, "app", img_actinfo_bg);
			img_actinfo_bg.setVisibility(View.VISIBLE);
			mPopupWindowShare.showAtLocation((View) view.findViewById(R.id.parentView), Gravity.BOTTOM, 0, 0);
			break;
		}
		case R.id.rl_cache: // 清理缓存
            // Clears the app caches, then deletes the directory from MyApplication.getCachePath.
            // The success toast and the re-measured size appear only when that delete returns
            // true.
            tools.clearAllCache(activity);
			
			boolean flag = tools.deleteDir(MyApplication.getCachePath());
			if (flag == true) {
				toastUtil.showMessage(activity, "瘦身成功～");
				String cachesize = "";
				try {
					cachesize = tools.getTotalCacheSize(activity);
				} catch (Exception e) {
				}
				tv_cache.setText(cachesize);
			}			
			break;
		
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Read again here because the login or bind-phone screens can change the stored account
		// while this fragment stays alive.
		String account = MyApplication.getInstance().getPreferences().getString("user_account", "");
		tv_bindiTel.setText(account.equals("") ? "登录/注册" : account);
	}
}
