/*
 * Activity that WeChat opens to hand back the result of a request made from this app, shown over a
 * pay-result layout. In onCreate, handleIntent parses the incoming intent and calls back into this
 * class's handler methods. A successful login reply starts three chained requests: exchange the
 * auth code for an access token, fetch the WeChat user profile, then bind that profile to the
 * user's account. After binding succeeds, it stores the nickname in the application's info store
 * and writes the resulting Pay object and view changes into WithdrawTypeFragment's static fields.
 * Any failure along the chain shows a toast and leaves this screen open.
 */
package com.welrivan.mall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.android.volley.VolleyError;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.api.PayApi;
import com.welrivan.mall.entity.Auth;
import com.welrivan.mall.entity.Pay;
import com.welrivan.mall.entity.WeiXinUserInfo;
import com.welrivan.mall.fragment.WithdrawTypeFragment;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate before the intent is handled, so every callback below runs with it set.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// handleIntent reads the SDK extras from the intent and dispatches them to onReq or onResp
		// on this handler.
		api.handleIntent(getIntent(), this);
	}
	 
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// Brings the app's own launch screen to the front when WeChat forwards a message to it.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq baseReq) {
	}

	// 微信请求第三方应用展示消息时回调，显示附带的扩展信息
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// The nested checks skip a null message, a null media object and any media type other than
		// an app-extend object, so only extInfo is ever shown.
		if (msg != null) {
			if (msg.mediaObject != null) {
				if (msg.mediaObject instanceof WXAppExtendObject) {
					WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
					Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 发送到微信请求的响应结果
	@Override
	public void onResp(BaseResp resp) {
		// Only a successful reply is handled; cancelled or failed replies just close this screen.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:// 正确返回
				// Only login replies carry an auth code; other successful reply types just close this screen.
				if (resp.getType()== ConstantsAPI.COMMAND_SENDAUTH){
					// The one-time code from WeChat is the only input to the token exchange below.
					String code =((SendAuth.Resp) resp).code;
					Log.i("weixinAuth","auth code received");
					final PayApi payApi=new PayApi();
					try {
						payApi.access_token(this, code, new RequestListener() {
							@Override
							public void requestSuccess(MyResponse response) {
								// The reply is parsed before the check, so the error branch can
								// show auth's errmsg.
								final Auth auth = jsonUtil.getObject(response.getDatas(), Auth.class);
								// Any reply whose raw text contains "errcode" anywhere counts as a
								// failure, even if it also parsed as a valid Auth.
								if (!response.getDatas().contains("errcode")){
									try {
										// The access token and openid from the first reply
										// identify the user for the profile request.
										payApi.getWxuserinfo(WXEntryActivity.this, auth.getAccess_token(), auth.getOpenid(), new RequestListener() {
											@Override
											public void requestSuccess(MyResponse response) {
												final WeiXinUserInfo weiXinUserInfo = jsonUtil.getObject(response.getDatas(), WeiXinUserInfo.class);
												try {
													// Same error test as the token step, applied to the
													// profile reply.
													if (!response.getDatas().contains("errcode")){
														// Sex is turned into a string by concatenating it
														// with an empty string.
														payApi.bindWx(WXEntryActivity.this,weiXinUserInfo.getOpenid(),weiXinUserInfo.getNickname(),weiXinUserInfo.getSex()+"",weiXinUserInfo.getProvince(),weiXinUserInfo.getCity(),weiXinUserInfo.getCountry(),weiXinUserInfo.getHeadimgurl(),weiXinUserInfo.getPrivilege(),weiXinUserInfo.getUnionid(), new RequestListener() {
															@Override
															public void requestSuccess(MyResponse response) {
																// Saved under "weixin" in the app-wide info store so
																// other screens can show the bound nickname.
																MyApplication.getInstance().putInfo("weixin", weiXinUserInfo.getNickname());
																if (WithdrawTypeFragment.class!=null){
																	// The withdrawal fragment's static Pay object and
																	// views are written directly, so they must already
																	// exist when this reply arrives.
																	WithdrawTypeFragment.pay_wx=jsonUtil.getObject(response.getDatas(),Pay.class);
																	WithdrawTypeFragment.pay_wx.setNickname(weiXinUserInfo.getNickname());
																	WithdrawTypeFragment.pay_wx.setType(2);

																	WithdrawTypeFragment.tv_wxname.setText(weiXinUserInfo.getNickname());
																	WithdrawTypeFragment.btn_bingweixin.setVisibility(View.GONE);
																}
																// Back to the withdrawal-method screen, which shows the bound account.
																finish();
															}
															@Override
															public void requestError(VolleyError e) {
																// A failed bind shows errormsg, while failures in
																// the token and profile steps show errormsg1.
																toastUtil.showMessage(WXEntryActivity.this,getString(R.string.errormsg));
															}
														});
													}else
														toastUtil.showMessage(WXEntryActivity.this,weiXinUserInfo.getErrmsg());
												} catch (Exception e) {
													// An exception thrown while sending the bind request
													// is caught here, so the profile callback never
													// crashes.
													e.printStackTrace();
													toastUtil.showMessage(WXEntryActivity.this,getString(R.string.errormsg1));
												}
											}

											@Override
											public void requestError(VolleyError e) {
												toastUtil.showMessage(WXEntryActivity.this,getString(R.string.errormsg1));
											}
										});
									} catch (Exception e) {
										// An exception thrown while sending the profile request is
										// caught and reported the same way.
										e.printStackTrace();
										toastUtil.showMessage(WXEntryActivity.this,getString(R.string.errormsg1));
									}
								}else
									toastUtil.showMessage(WXEntryActivity.this,auth.getErrmsg());
							}

							@Override
							public void requestError(VolleyError e) {
								toastUtil.showMessage(WXEntryActivity.this,getString(R.string.errormsg1));
							}
						});
					} catch (Exception e) {
						// An exception thrown while starting the token exchange is caught here,
						// and the screen stays open with a toast.
						toastUtil.showMessage(this,getString(R.string.errormsg1));
					}
				} else
					finish();
				break;
			default:
				finish();
				break;
		}
	}

}
