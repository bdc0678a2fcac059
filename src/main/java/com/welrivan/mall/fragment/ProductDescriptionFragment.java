/*
 * Edits either a product description or an order remark, chosen by the host activity's "type"
 * intent extra, and shows a live length counter against 200. For "des" the "note" extra prefills
 * the text, and leaving through the title's left area writes the text into
 * AddProductActivity.products. For other types, leaving posts non-empty text for the "orderId"
 * extra through addComment. It is sent as a shop comment for "addshopcomment" and as a user
 * comment otherwise, and the screen closes only when the server accepts it.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.AddProductActivity;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;

public class ProductDescriptionFragment extends Fragment implements View.OnClickListener {
	private String TAG = ProductDescriptionFragment.class.getPackage() + "."+ ProductDescriptionFragment.class.getSimpleName();
	private TextView headerTitle,tv_title;
	private Activity activity;
	private View view;
	private LinearLayout title_left_area;
	private String contactId;
	private EditText edit_remark;
	private String type="";
	private String orderId="";//订单ID
	TextView textLength;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_productdes, container, false);
		activity = getActivity();
		headerTitle = (TextView) view.findViewById(R.id.title_middle);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		edit_remark = (EditText) view.findViewById(R.id.edit_remark);
		textLength = (TextView) view.findViewById(R.id.textLength);
		// The intent must carry "type", and for "des" also "note", since both are dereferenced
		// without null checks.
		type=activity.getIntent().getStringExtra("type");
		if(type.equals("des")){
			headerTitle.setText("商品描述");
			edit_remark.setHint("请详尽描述宝贝的功能特性、外观情况、使用体验等");
			edit_remark.setText(activity.getIntent().getStringExtra("note"));
			textLength.setText(activity.getIntent().getStringExtra("note").length()+"/200");
		}else{
			headerTitle.setText("添加备注");
			edit_remark.setHint("请填写备注...");
			orderId=activity.getIntent().getStringExtra("orderId");
		}
		title_left_area = (LinearLayout) view.findViewById(R.id.title_left_area);
		title_left_area.setOnClickListener(this);
		edit_remark.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Rewrites the counter after every change using the field's current character
				// count.
				textLength.setText(edit_remark.length()+"/200");
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_area:
			if(type.equals("des")){
				// When AddProductActivity.products is null, the text is not saved and the screen
				// stays open.
				if(AddProductActivity.products!=null){
					AddProductActivity.products.setDescription(edit_remark.getText().toString());
					activity.finish();
				}
			}else if(type.equals("addshopcomment")){
				// Empty text posts nothing and just closes.
				if (edit_remark.getText().toString().length()>0) {
					addComment(orderId, edit_remark.getText().toString(),"shop");
				}else{
					activity.finish();
				}
			}else{
				if (edit_remark.getText().toString().length()>0) {
					addComment(orderId, edit_remark.getText().toString(),"user");
				}else{
					activity.finish();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 添加备注
	 * 
	 * @param orderId
	 * @param Comment
	 * @param type
	 */
	private void addComment(String orderId, String Comment,String type) {
		OrderApi orderApi=new OrderApi();
		try {
			orderApi.addShopComment(activity, orderId, Comment, type,new RequestListener() {
				
				@Override
				public void requestSuccess(MyResponse response) {
					// Only a response code of "1" counts as success and closes the activity; any
					// other code shows the server's message and keeps the text for another try.
					if (response.getCode().equals("1")) {
						toastUtil.showMessage(activity, "添加成功");
						
						activity.finish();
					}else{
						toastUtil.showMessage(activity, response.getMsg());
					}
					
				}
				
				@Override
				public void requestError(VolleyError e) {
					// Network or server failures reported by Volley leave the screen open with a
					// generic error.
					toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
					
				}
			});
		} catch (Exception e) {
			// An exception thrown while building or sending the request is caught here and shown
			// as a different generic error.
			e.printStackTrace();
			toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
