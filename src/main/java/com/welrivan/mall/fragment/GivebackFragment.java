/*
 * Lets the user return an order's goods. onCreateView reads orderId from the arguments and wires
 * up the title bar and two option texts; tapping an option sets givebackType to 0 or 1 and moves a
 * check icon onto it. The title's right button sends that choice through OrderApi.giveback. A
 * reply code of "1" closes the host activity, any other code shows the server's message, and
 * request errors or setup exceptions show the generic error string; the left title area closes the
 * activity without sending.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welrivan.mall.R;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;

/**
 * 归还商品
 */
public class GivebackFragment extends Fragment implements View.OnClickListener{
	private String TAG = GivebackFragment.class.getPackage() + "." + GivebackFragment.class.getSimpleName();
	private View view;
	private LinearLayout title_left_area;
	private Activity activity;
	private TextView headerTitle, tv_givebackType0, tv_givebackType1;
	private String orderId;
	/**
	 * Defaults to 0, so confirming without tapping an option sends "0".
	 */
	private int givebackType = 0;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_giveback, container, false);
        activity = getActivity();
        // Arguments must be set; if the "orderId" key is missing, getString yields null, and that
        // null is sent as the order id.
        orderId =getArguments().getString("orderId");
		headerTitle = (TextView) view.findViewById(R.id.title_middle);
		headerTitle.setText("归还商品");
		((TextView)view.findViewById(R.id.title_right)).setText("确定");
		view.findViewById(R.id.title_right_area).setOnClickListener(this);
        title_left_area = (LinearLayout) view.findViewById(R.id.title_left_area);
        title_left_area.setOnClickListener(this);
        tv_givebackType0 = (TextView) view.findViewById(R.id.tv_givebackType0);
        tv_givebackType0.setOnClickListener(this);
        tv_givebackType1 = (TextView) view.findViewById(R.id.tv_givebackType1);
        tv_givebackType1.setOnClickListener(this);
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
           activity.finish();
			break;
		case R.id.title_right_area:
			// The int is turned into its string form, so the request carries "0" or "1".
			update(givebackType+"");
			break;
		case R.id.tv_givebackType0:
			givebackType = 0;
			Resources res = getResources();
			Drawable icon_duihao = res.getDrawable(R.mipmap.icon_duihao);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without this the icon would not show.
			icon_duihao.setBounds(0, 0, icon_duihao.getMinimumWidth(), icon_duihao.getMinimumHeight());
			tv_givebackType0.setCompoundDrawables(null, null, icon_duihao, null);
			// Clearing the other option keeps a single check mark in view.
			tv_givebackType1.setCompoundDrawables(null, null, null, null);
			break;
		case R.id.tv_givebackType1:
			givebackType = 1;
			Resources res1 = getResources();
			Drawable icon_duihao1 = res1.getDrawable(R.mipmap.icon_duihao);
			icon_duihao1.setBounds(0, 0, icon_duihao1.getMinimumWidth(), icon_duihao1.getMinimumHeight());
			tv_givebackType1.setCompoundDrawables(null, null, icon_duihao1, null);
			tv_givebackType0.setCompoundDrawables(null, null, null, null);
			break;
           
		default:
			break;
        }
	}
	/**
	 * 归还商品
	 */
	private void update(String givebackType) {
		OrderApi orderApi = new OrderApi();
		try {
			orderApi.giveback(activity, orderId, givebackType, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					// Only the code string "1" counts as success.
					if (response.getCode().equals("1")) {
						activity.finish();
					} else {
						toastUtil.showMessage(activity, response.getMsg());
					}

				}
				@Override
				public void requestError(VolleyError error) {
					toastUtil.showMessage(activity,
							getResources().getString(R.string.errormsg));
				}
			});
		} catch (Exception e) {
			// Reached for exceptions thrown while the request is set up; network failures arrive
			// through requestError instead.
			e.printStackTrace();
			toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
