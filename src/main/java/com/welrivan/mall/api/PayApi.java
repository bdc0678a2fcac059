/*
 * Wraps the withdrawal-account endpoints for binding and unbinding Alipay and WeChat accounts,
 * plus the two WeChat OAuth calls that gather what a WeChat binding needs. Each method builds a
 * new parameter map and hands it, with the caller's RequestListener, to post or wxget inherited
 * from BaseApi. No state passes between calls apart from BaseApi's userId. The WeChat flow runs in
 * this order: access_token with a login code, then getWxuserinfo with the returned token and
 * openid, then bindWx with the profile fields that come back.
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.httpUtils.RequestListener;

import java.util.HashMap;

public class PayApi extends BaseApi{

	
	     /**
	      * These five paths carry no host, unlike the WeChat calls, which pass WxHostName plus a
	      * path to wxget.
	      */
	     private static final String BINDALI_URL = "/user/bindAli.json?";//绑定支付宝
	     private static final String BINDWX_URL = "/user/bindWinxin.json?";//绑定微信
	     private static final String UNBINDALI_URL = "/user/unbindAli.json?";//解绑支付宝
	     private static final String UNBINDWX_URL = "/user/unbindWeixin.json?";//解绑微信
	     private static final String QUERY_URL = "/user/queryBindAccount.json?";//提现账号绑定列表
	     /** WeChat's OAuth host, asked by access_token and getWxuserinfo; a setting like BaseApi.HostName. */
	     public static String WxHostName = "https://api.weixin.qq.com";
	
	 	/**
         * 绑定支付宝
         * 
         * @param context
         * @param authCode
         *            
         * @param requestListener
         * @throws Exception
         */
        public <T> void bindAli(Context context,String authCode,RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("authCode", authCode);
                // userId is BaseApi's field, read when the method runs, and is sent under both uid
                // and userId. Every post call in this class does the same; the two WeChat OAuth
                // calls do not.
                params.put("uid", userId);
                params.put("userId", userId);

                post("绑定支付宝", BINDALI_URL, context, params, true, requestListener);
        }
        
        /**
         * 绑定微信
         * 
         * @param context
         * @param openid           
         * @param nickname           
         * @param sex           
         * @param province           
         * @param city           
         * @param country          
         * @param headimgurl         
         * @param privilege          
         * @param unionid        
         * @param requestListener
         * @throws Exception
         */
        public <T> void bindWx(Context context,String openid,String nickname,String sex,String province,String city,String country,String headimgurl,
        		String privilege,String unionid,RequestListener requestListener)
                        throws Exception {
                // The keys match the fields of WeChat's /sns/userinfo reply, so the values from
                // getWxuserinfo can be passed straight through. A null argument is stored as a
                // null map value, which HashMap allows.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("openid", openid);
                params.put("nickname", nickname);
                params.put("sex", sex);
                params.put("province", province);
                params.put("city", city);
                params.put("country", country);
                params.put("headimgurl", headimgurl);
                params.put("privilege", privilege);
                params.put("unionid", unionid);
                params.put("uid", userId);
                params.put("userId", userId);

                // This is the only post call in this class that passes false as the flag; the
                // others pass true.
                post("绑定微信", BINDWX_URL, context, params, false, requestListener);
        }
        
        /**
         * 解绑支付宝
         * 
         * @param context
         * @param id           
         * @param requestListener
         * @throws Exception
         */
        public <T> void unbindAli(Context context,String id,RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();                              
                params.put("id", id);
                params.put("uid", userId);
                params.put("userId", userId);

                post("解绑支付宝", UNBINDALI_URL, context, params, true, requestListener);
        }
        
        /**
         * 解绑微信
         * 
         * @param context
         * @param id           
         * @param requestListener
         * @throws Exception
         */
        public <T> void unbindwx(Context context,String id,RequestListener requestListener)
                        throws Exception {
                // Same parameters as unbindAli; only the path and the label string differ.
                HashMap<String, String> params = new HashMap<String, String>();                              
                params.put("id", id);
                params.put("uid", userId);
                params.put("userId", userId);

                post("解绑微信", UNBINDWX_URL, context, params, true, requestListener);
        }
        

        /**
         * 提现账号绑定列表
         * 
         * @param context
         * @param requestListener
         * @throws Exception
         */
        public <T> void query(Context context,RequestListener requestListener)
                        throws Exception {
                // Sends only the user identity, under both keys.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", userId);
                params.put("userId", userId);
                post("提现账号绑定列表", QUERY_URL, context, params, true, requestListener);
        }
        
        //WX
        
     	/**
         * 通过code获取access_token
         * 
         * @param context
         * @param code
         * @param requestListener
         * @throws Exception
         */
        public <T> void access_token(Context context,String code,RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // appid and secret are fixed strings in this method, not taken from the caller.
                params.put("appid", "YOUR_WX_APP_ID");
                params.put("secret", "YOUR_WX_APP_SECRET");
                // code is the one-time authorization code from the WeChat login step. The OAuth
                // 2.0 grant type authorization_code asks the server to trade it for an access
                // token and openid.
                params.put("code", code);
                params.put("grant_type", "authorization_code");

                wxget("通过code获取access_token", WxHostName + "/sns/oauth2/access_token?", context, params, false, requestListener);
        }
        
        /**
         * 获取 微信用户个人信息（UnionID机制）
         * 
         * @param context
         * @param access_token
         * @param openid
         * @param requestListener
         * @throws Exception
         */
        public <T> void getWxuserinfo(Context context,String access_token,String openid,RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // access_token and openid both come from the access_token reply. lang zh_CN asks
                // WeChat for names in simplified Chinese.
                params.put("access_token", access_token);
                params.put("openid", openid);
                params.put("lang","zh_CN");

                // The reply carries the profile fields that bindWx takes, including unionid.
                wxget("获取 微信 用户个人信息（UnionID机制）", WxHostName + "/sns/userinfo?", context, params, false, requestListener);
        }
}
