/*
 * Shows a complaint form for one order. The user picks a category from an action sheet, types the
 * text and submits it through OrderApi.complain. onCreateView reads orderId and type from the
 * fragment arguments, and onClick sends them with the category code held in complaintype. A reply
 * with code "1" closes the host activity; any other code, or any failure, shows a toast and leaves
 * the form open so the user can submit again.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welrivan.mall.R;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.widget.ActionSheetDialog;

public class ComplainFragment extends Fragment implements View.OnClickListener{
	private String TAG = ComplainFragment.class.getPackage() + "." + ComplainFragment.class.getSimpleName();
	private View view;
	private Activity activity;

	private EditText edit_complain;
	private TextView tv_complainType;
	/**
	 * Category code sent to the server. It starts at 2 to match the label set in onCreateView, and
	 * the three action sheet items set it to 2, 1 or 3.
	 */
	private int complaintype = 2;
  private String orderId;
  private String type;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_complain, container, false);
		activity = getActivity();

		((TextView)view.findViewById(R.id.title_middle)).setText("申诉");
       	((TextView)view.findViewById(R.id.title_right)).setText("提交申诉");
		view.findViewById(R.id.title_left_area).setOnClickListener(this);
		view.findViewById(R.id.title_right_area).setOnClickListener(this);
		tv_complainType = (TextView) view.findViewById(R.id.tv_complainType);
		tv_complainType.setText("宝贝损坏");
		tv_complainType.setOnClickListener(this);
		edit_complain = (EditText) view.findViewById (R.id.edit_complain);
		// getArguments() has to return a bundle here, since getString is called on it directly;
		// the caller supplies orderId and type.
		Bundle bundle = getArguments();//从activity传过来的Bundle
		orderId = bundle.getString("orderId");
    type = bundle.getString("type");
        return view;
    }
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_area:
					activity.finish();
					break;
			case R.id.title_right_area:
					// Only empty text is rejected; text made only of spaces passes this check and
					// is submitted.
					if(edit_complain.getText().toString().length()>0) {
						// The code is sent as a string, so 3 becomes "3", and the type argument is
						// passed as the complainant.
						update(complaintype+"", edit_complain.getText().toString(), type);
					}else {
						toastUtil.showMessage(activity, "请填写申诉内容");
					}
					break;
			case R.id.tv_complainType:
				// Each sheet item sets the label and complaintype together, so the text on screen
				// always matches the code that will be submitted.
				new ActionSheetDialog(activity).builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("宝贝损坏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_complainType.setText("宝贝损坏");
								complaintype = 2;
							}
						})
						.addSheetItem("宝贝丢失", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_complainType.setText("宝贝丢失");
								complaintype = 1;
							}
						})
						.addSheetItem("宝贝调包", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_complainType.setText("宝贝调包");
								complaintype = 3;
							}
						})
						.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the complaint for orderId. A network error and an exception thrown while building the
	 * request both show the same generic message.
	 */
	private void update (String complainType,String complainContent,String complainant) {
        OrderApi orderApi = new OrderApi();
        try {
            orderApi.complain(activity, orderId, complainType,complainContent,complainant, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // The server reports success with code "1"; for any other code its own message
                    // is shown unchanged.
                    if (response.getCode().equals("1")) {
                        activity.finish ();
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(activity,getResources().getString(R.string.errormsg));
        }
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
