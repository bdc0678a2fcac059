/*
 * Collects a hosting application: a residual price and, for the home entry point, a description.
 * OrderApi.applyForDepos submits these together with the type, orderId, productId and productCode
 * read from the arguments in onCreateView, which also shows the description field and product link
 * only when type is "home". initData needs the WebView found there and loads an agreement page
 * with JavaScript on, while the inner clients keep link taps inside that WebView and show the
 * page's alert and confirm calls in app dialogs. The OK button checks the fields, then submits
 * directly for "order" and asks for confirmation first otherwise; a reply code of "1" closes the
 * activity.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.LoginActivity;
import com.welrivan.mall.activity.MySelfProductActivity;
import com.welrivan.mall.api.OrderApi;
import com.welrivan.mall.api.UserApi;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;

/**
 * 申请托管
 */
public class HostingFragment extends BaseFragment implements View.OnClickListener{
	private String TAG = HostingFragment.class.getPackage() + "." + HostingFragment.class.getSimpleName();
	private View view;
	private EditText edit_price, edit_des;
	private LinearLayout title_left_area;
	private Activity activity;
	private TextView headerTitle, tv_http_product;
	private WebView webView;
	/**
	 * All four come from the arguments; type decides the layout and the flow, and the other three
	 * are passed through to the request unchanged.
	 */
	private String type, orderId, productId, productCode;
	@Override
    protected View onCreateView(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_hosting, null);
        activity = getActivity();
        Bundle bundle = getArguments();
        // Arguments must be set, and type must be non-null because it is compared with equals
        // below.
        type = bundle.getString("type");
        orderId = bundle.getString("orderId");
        productId = bundle.getString("productId");
        productCode = bundle.getString("productCode");
        tv_http_product = (TextView) view.findViewById(R.id.tv_http_product);
        edit_des = (EditText) view.findViewById(R.id.edit_des);
        
        // Any type other than "home" hides the description field and the product link.
        if(type.equals("home")){
        	edit_des.setVisibility(View.VISIBLE);
        	tv_http_product.setVisibility(View.VISIBLE);
        }else{
        	edit_des.setVisibility(View.GONE);
        	tv_http_product.setVisibility(View.GONE);
        }
		headerTitle = (TextView) view.findViewById(R.id.title_middle);
		headerTitle.setText("申请托管");
        title_left_area = (LinearLayout) view.findViewById(R.id.title_left_area);
        title_left_area.setOnClickListener(this);
        edit_price = (EditText) view.findViewById(R.id.edit_price);
        webView= (WebView) view.findViewById(R.id.web);
         view.findViewById(R.id.btn_ok).setOnClickListener(this);
         tv_http_product.setOnClickListener(this);
         return view;
    }

	@Override
	protected void initData() {
		new UserApi();
		WebSettings settings= webView.getSettings();
		// JavaScript is on so the agreement page's scripts run; their alert and confirm calls are
		// handled by MyWebChromeClient.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new HelloWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		// The page path goes through tools.DescforWebUrlPost, and its result is the URL that is
		// loaded.
		webView.loadUrl(tools.DescforWebUrlPost(activity, "/order/depositAgreement.htm?"));
	}
	/**
	 * Keeps navigation inside this WebView; the other overrides only call the default behaviour.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webView.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_area:
            activity.finish();
			break;
		case R.id.btn_ok:
			// Only an empty field is rejected; a price made only of spaces passes.
			if(edit_price.getText().toString().length() == 0){
				toastUtil.showMessage(activity, "请填写宝贝残值");
				break;
			}
			// Order applications skip the description check and the confirmation dialog; the
			// description is sent as it stands, even though the field is hidden for this type.
			if(type.equals("order")){//订单申请托管
				update(type, edit_price.getText().toString(), edit_des.getText().toString(), orderId, productId, productCode);
			}else{//首页申请托管
				if(edit_des.getText().toString().length() == 0){
					toastUtil.showMessage(activity, "请填写宝贝描述");
					break;
				}else{
					String msg = "确认托管您的宝贝商品?";
					new EaseAlertDialog(activity, null, msg, null, new EaseAlertDialog.AlertDialogUser() {
						@Override
						public void onResult(boolean confirmed, Bundle bundle) {
							if (confirmed) {
								// Sends the literal "home", so any type other than "order" is
								// submitted as home.
								update("home", edit_price.getText().toString(), edit_des.getText().toString(), orderId, productId, productCode);
							}
						}
					}, true).show();
				}
			}
			break;
		case R.id.tv_http_product:
			// An empty stored user_id means no one is logged in, so the login screen opens instead
			// of the user's own product list.
			if(MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")){
				startActivity(new Intent(activity, LoginActivity.class));
			}else{
				startActivity(new Intent(activity, MySelfProductActivity.class).putExtra("type", "myselfproduct").putExtra("tagFalg", "myselfproduct"));
			}
			break;
           
		default:
			break;
        }
	}
	/**
	 * 申请托管
	 */
	private void update(String type, String scrapPrice, String remark, String orderId, String productId, String productCode) {
		OrderApi orderApi = new OrderApi();
		try {
			orderApi.applyForDepos(activity, type, scrapPrice, remark, orderId, productId, productCode, new RequestListener() {
				@Override
				public void requestSuccess(MyResponse response) {
					// Only the code string "1" counts as success.
					if (response.getCode().equals("1")) {
						activity.finish();
						toastUtil.showMessage(activity, "申请托管成功");
					}else{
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
			e.printStackTrace();
			toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Replaces the browser's JavaScript dialogs with app layouts; returning true from both methods
	 * tells the WebView the dialog is handled here.
	 */
	public class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            final Dialog jsalert = new Dialog(getActivity());
            if (!jsalert.isShowing()) {
                jsalert.show();
                jsalert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                jsalert.setContentView(R.layout.dialog_jsalert);
                TextView text = (TextView) jsalert.findViewById(R.id.text);
                text.setText(message);
                jsalert.findViewById(R.id.btn_jsdialog_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jsalert.cancel();
                        jsalert.dismiss();
                    }
                });

            }
            // The alert is confirmed at once, so the page carries on without waiting for the OK
            // tap; that button only closes the dialog.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            final Dialog jsconfirm = new Dialog(getActivity());
            // The dialog cannot be cancelled, so the back key cannot close it; the page's confirm
            // waits until one of the two buttons resolves the result.
            jsconfirm.setCancelable(false);
            if (!jsconfirm.isShowing()) {
                jsconfirm.show();
                jsconfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                jsconfirm.setContentView(R.layout.dialog_jsconfirm);
                TextView text = (TextView) jsconfirm.findViewById(R.id.text);
                text.setText(message);
                jsconfirm.findViewById(R.id.btn_jsconfirm_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jsconfirm.cancel();
                        jsconfirm.dismiss();
                        // Cancel makes the page's confirm() return false, and the OK button below
                        // makes it return true.
                        result.cancel();
                    }
                });
                jsconfirm.findViewById(R.id.btn_jsconfirm_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jsconfirm.cancel();
                        jsconfirm.dismiss();
                        result.confirm();
                    }
                });

            }
            return true;
        }
    }
}
