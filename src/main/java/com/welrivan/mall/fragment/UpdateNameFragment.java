/*
 * Lets the user edit either the nickname or a profile code, chosen by the host activity's "type"
 * extra: "UpdataName" or "UpdataCode". onCreateView reads that extra and sets the title, and
 * initData fills the field from the matching preference. A confirm click sends non-blank text to
 * the server through UserApi; only when the reply code is "1" is the value stored locally and the
 * screen closed.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;

public class UpdateNameFragment extends BaseFragment implements View.OnClickListener{
	private Activity activity;
	private EditText name;
	/**
	 * With any value other than the two known ones, the title and field stay unchanged and confirm
	 * sends nothing.
	 */
	private String type="";

	@Override
	protected View onCreateView(Bundle savedInstanceState) {
		activity = getActivity();
		View view = View.inflate(activity, R.layout.fragment_updatename, null);
		type=activity.getIntent().getStringExtra("type"); //   UpdataName：用户昵称; UpdataCode：趣聊号
            
		name = (EditText) view.findViewById(R.id.edit_updatename);
		view.findViewById(R.id.btn_updatename_delete).setOnClickListener(this); //  删除
		TextView tv_updatename_ok=(TextView) view.findViewById(R.id.tv_updatename_ok);
		tv_updatename_ok.setOnClickListener(this); //   确定
		view.findViewById(R.id.img_back).setOnClickListener(this); //  返回
		
		TextView tv_updatename_title=(TextView) view.findViewById(R.id.tv_updatename_title);
		if (type.equals("UpdataName")) {
			tv_updatename_title.setText("编辑昵称");		
		}else if (type.equals("UpdataCode")) {
			tv_updatename_title.setText("编辑趣聊号");		
		}
		return view;
	}

	@Override
	protected void initData() {
		if (type.equals("UpdataName")) {
			name.setText(MyApplication.getInstance().getPreferences().getString("user_name", ""));		
		}else if (type.equals("UpdataCode")) {
			name.setText(MyApplication.getInstance().getPreferences().getString("user_code", ""));		
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that tools.isFastDoubleClick reports as too quick are ignored, so a double tap on
		// confirm does not send two requests.
		if (tools.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.img_back: // 返回
			activity.finish();
			break;
		case R.id.tv_updatename_ok: // 确定
			String namestr=name.getText().toString();
			// Whitespace-only input is rejected, but the text is sent and stored untrimmed, so "
			// bob " stays " bob ".
			if (namestr.trim().length()>0) {
				if (type.equals("UpdataName")) {
					Update(namestr);		
				}else if (type.equals("UpdataCode")) {
					UpdateCode(namestr);						
				}
			}else {
				toastUtil.showMessage(activity, "不能为空");
			}
			break;
		case R.id.btn_updatename_delete: // 删除
			name.setText(""); 
			break;
		default:
			break;
		}
	}
	/**
	 * 修改用户名
	 * @param name
	 */
	private void Update(final String name){
		UserApi api = new UserApi();
		try {
			api.updateUserInfo(activity, "nickname", name, new RequestListener() {
				
				@Override
				public void requestSuccess(MyResponse result) {
					if (result.getCode().equals("1")) {
						toastUtil.showMessage(activity, "修改成功");
						// The preference changes only after the server accepts, so later reads of
						// user_name show the new nickname.
						MyApplication.getInstance().putInfo("user_name", name);
						activity.finish();					
					}else {
						toastUtil.showMessage(activity, result.getMsg());						
					}
				}
				
				@Override
				public void requestError(VolleyError result) {
					toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
				}
			});
		} catch (Exception e) {
			// A request that fails to start is only logged, with no toast, unlike a network error.
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改趣聊号
	 * @param name
	 */
	private void UpdateCode(final String name){
		UserApi api = new UserApi();
		try {
			api.updateUserCode(activity, name, new RequestListener() {
				
				@Override
				public void requestSuccess(MyResponse result) {
					if (result.getCode().equals("1")) {
						toastUtil.showMessage(activity, "修改成功");
						// Same success rule as Update, but the value is stored under user_code,
						// the key initData reads for UpdataCode.
						MyApplication.getInstance().putInfo("user_code", name);
						activity.finish();					
					}else {
						toastUtil.showMessage(activity, result.getMsg());				    
					}
				}
				
				@Override
				public void requestError(VolleyError result) {
					toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
