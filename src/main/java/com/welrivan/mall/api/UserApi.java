/*
 * Wraps the account endpoints: login, logout and registration, password and verification-code
 * checks, profile edits and avatar upload, product lists and balance records. Each method builds a
 * new map and passes it to BaseApi's post, or to upLoad for the avatar. login and register send
 * only the account and password. Every other method here also adds BaseApi's userId, read at call
 * time, under both uid and userId. Page numbers are sent as decimal text.
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.httpUtils.RequestListener;

import java.io.File;
import java.util.HashMap;

/**
 * 用户相关
 * 
 */
public class UserApi extends BaseApi {
        /**
         * 图像上传
         */
        private static final String UPLOAD = "/user/updateHeadPortrait.json?";
        /**
         * 修改密码
         */
        private static final String UPDATEPWD_URL = "/user/updatePassword.json?";
        /**
         * 登录
         */
        private static final String LONGIN_URL = "/user/login.json?";
        /**
         * 退出登录
         */
        private static final String OUTLONGIN_URL = "/user/logout.json?";
        /**
         * 注册
         */
        private static final String REGISTER_URL = "/user/register.json?";
        /**
         * 验证密码
         */
        private static final String CHECKPASSWORD_URL = "/user/checkPassword.json?";
        /**
         * TA的商品列表
         */
        private static final String PRODUCT_URL = "/product/getProductListByUid.json?";
        /**
         * 校验验证码
         */
        private static final String CHECKVERCODE_URL = "/user/checkVercode.json?";
        /**
         * 获取验证码
         */
        private static final String GETVERCODE = "/user/getVerCode.json?";
        /**
         * 我的商品列表
         */
        private static final String MYPRODUCT_URL = "/product/getShopUsersProductList.json?";
        /**
         * 我租到的商品
         */
        private static final String MYRENTPRODUCT_URL = "/product/getBuyUsersProductList.json?";
        /**
         * 修改用户资料
         */
        private static final String UPDATE = "/user/updateUser.json?";
        /**
         * 修改趣聊号
         */
        private static final String UPDATECODE = "/user/updateQuliaoCode.json?";
        /**
         * 获取余额明细
         */
        private static final String GETMONEYLIST = "/user/getMoneyInfo.json?";
        /**
         * 绑定手机号时获取验证码
         */
        private static final String GETBINDPHONEVERCODE_URL = "/user/updateAccountSendVercode.json?";
        
        /**
         * These paths end in .htm and are public, unlike the private .json constants, so other
         * classes can read them. GETUSERINFO is the one getUserInfo uses.
         */
        public static final String AGREEMENT_URL = "/user/gotoAgreement.htm?";//用户协议
        public static final String DEPOSIT = "/order/depositAgreement.htm?";//押金协议
        public static final String HAVE = "/user/gotoHelp.htm?";//帮助中心
        public static final String ABOUT = "/user/aboutus.htm?";//关于qubei
        public static final String FEEDBACK = "/user/feedback.htm?";//意见反馈
        public static final String GETUSERINFO = "/user/getUser.json?";//获取用户信息
        
        
        
        /**
         * 登录接口
         * 
         * @param context
         * @param account
         * @param password
         * @param requestListener
         * @throws Exception
         */
        public <T> void login(Context context, String account, String password, RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // No uid or userId is added, so this call does not depend on BaseApi's userId
                // being set.
                params.put("account", account);
                params.put("password", password);

                post("login", LONGIN_URL, context, params, true, requestListener);
        }

        /**
         * 退出登录
         * 
         * @param context
         * @param requestListener
         * @throws Exception
         */
        public <T> void outlogin(Context context, RequestListener requestListener) throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", userId);
                params.put("userId", userId);
                
                
                post("outlogin", OUTLONGIN_URL, context, params, true, requestListener);
        }

        /**
         * 用户注册
         * 
         * @param context
         * @param account
         * @param password
         * @param requestListener
         * @throws Exception
         */
        public <T> void register(Context context, String account, String password, RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // Same parameters and flag as login; only the path and the label differ.
                params.put("account", account);
                params.put("password", password);

                post("register", REGISTER_URL, context, params, true, requestListener);
        }

        /**
         * 验证密码
         * 
         * @param context
         * @param password
         * @param requestListener
         * @throws Exception
         */
        public <T> void checkpwd(Context context, String password, RequestListener requestListener) throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // Sends the password with the user identity, where login sends it with an account.
                params.put("password", password);
                params.put("uid", userId);
                params.put("userId", userId);

                post("验证密码", CHECKPASSWORD_URL, context, params, true, requestListener);
        }

        /**
         * 验证验证码
         * 
         * @param context
         * @param account
         * @param vercode
         * @param type
         * @param requestListener
         * @throws Exception
         */
        public <T> void checkVercode(Context context, String account, String vercode, String type, RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("account", account);
                params.put("vercode", vercode);
                // type is passed through as given; the four-argument getVerCode overload sends a
                // type field too.
                params.put("type", type);
                params.put("uid", userId);
                params.put("userId", userId);

                post("验证码校验", CHECKVERCODE_URL, context, params, true, requestListener);
        }

        /**
         * 修改密码
         * 
         * @param context
         * @param account
         * @param password
         * @param requestListener
         * @throws Exception
         */
        public <T> void updatePwd(Context context, String account, String password, RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("account", account);
                // The same password goes under both password and pass, with account and the user
                // identity alongside.
                params.put("password", password);
                params.put("pass", password);
                params.put("uid", userId);
                params.put("userId", userId);

                post("修改密码", UPDATEPWD_URL, context, params, true, requestListener);
        }


        /**
         * TA的商品列表
         * 
         * @param context
         * @param pageNo
         * @param friendId
         * @param requestListener
         * @throws Exception
         */
        public <T> void queryProduct(Context context, int pageNo, String friendId, RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pageNo", pageNo + "");
                // friendId names whose products are listed, while uid and userId still carry the
                // caller.
                params.put("friendId", friendId);
                params.put("uid", userId);
                params.put("userId", userId);

                // The three product-list calls, updateUserInfo and updateUserCode pass false to
                // post. The other calls in this class pass true.
                post("TA的商品列表", PRODUCT_URL, context, params, false, requestListener);
        }

        /**
         * 我的商品列表
         * 
         * @param context
         * @param pageNo
         * @param requestListener
         * @throws Exception
         */
        public <T> void queryMyselfProduct(Context context, int pageNo, RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // Same parameters as queryMyselfRProduct. Only the path differs: products the user
                // lists here, products the user rented there.
                params.put("pageNo", pageNo + "");
                params.put("uid", userId);
                params.put("userId", userId);

                post("我的商品列表", MYPRODUCT_URL, context, params, false, requestListener);
        }

        /**
         * 我租到的商品列表
         * 
         * @param context
         * @param pageNo
         * @param requestListener
         * @throws Exception
         */
        public <T> void queryMyselfRProduct(Context context, int pageNo, RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pageNo", pageNo + "");
                params.put("uid", userId);
                params.put("userId", userId);
               
                post("我租到的商品列表", MYRENTPRODUCT_URL, context, params, false, requestListener);
        }

        /**
         * 修改用户资料
         * 
         * @param context
         * @param type
         *            ,value
         * @param requestListener
         * @throws Exception
         */
        public <T> void updateUserInfo(Context context, String type, String value, RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // type.equals throws NullPointerException when type is null. The match is exact
                // and case-sensitive, so "Gender" adds no field.
                if (type.equals("gender")) {
                        // gender maps to the server key sex, so ("gender", "1") sends sex=1.
                        params.put("sex", value);
                } else if (type.equals("birthday")) {
                        // birthday goes under birthdayStr, with the value passed as given.
                        params.put("birthdayStr", value);
                } else if (type.equals("nickname")) {
                        params.put("nickname", value);
                }
                // An unrecognised type adds nothing, so the request then carries only uid and
                // userId.
                params.put("uid", userId);
                params.put("userId", userId);

                post("修改用户资料", UPDATE, context, params, false, requestListener);
        }

        /**
         * 个人中心头像上传
         * 
         * @param context
         * @param files
         * @param requestListener
         * @throws Exception
         */
        public <T> void uploadHead(Context context, File files, RequestListener requestListener) throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", userId);
                params.put("userId", userId);

                // The single File goes under the field name "image"; the map holds only the user
                // identity.
                upLoad("上传头像", UPLOAD, context, params, "image", files, true, requestListener);
        }

        /**
         * 获取验证码
         * 
         * @param context
         * @param account
         * @param requestListener
         * @throws Exception
         */
        public <T> void getVerCode(Context context, String account, RequestListener requestListener) throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // This overload sends no type. Both overloads use the same path and label.
                params.put("account", account);
                params.put("uid", userId);
                params.put("userId", userId);

                post("获取验证码", GETVERCODE, context, params, true, requestListener);
        }
        
        /**
         * A call shaped (context, account, type, listener) resolves to this overload because of
         * its extra String parameter.
         */
        public <T> void getVerCode(Context context, String account,String type, RequestListener requestListener) throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("account", account);
                params.put("type", type);
                params.put("uid", userId);
                params.put("userId", userId);
                
                post("获取验证码", GETVERCODE, context, params, true, requestListener);
        }

        /**
         * 获取用户余额明细
         * 
         * @param context
         * @param pageNo
         * @param requestListener
         * @throws Exception
         */
        public <T> void getMyMoney(Context context, int pageNo, RequestListener requestListener) throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // Paged; pageNo is sent as decimal text, so 3 becomes "3".
                params.put("pageNo", pageNo + "");
                params.put("uid", userId);
                params.put("userId", userId);
                post("获取余额明细", GETMONEYLIST, context, params, true, requestListener);
        }

        /**
         * 修改趣聊号
         * 
         * @param context
         * @param quliaoCode
         * @param requestListener
         * @throws Exception
         */
        public <T> void updateUserCode(Context context, String quliaoCode, RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // quliaoCode is sent under that exact key, beside the user identity.
                params.put("quliaoCode", quliaoCode);
                params.put("uid", userId);
                params.put("userId", userId);
                
                post("修改用户趣聊号", UPDATECODE, context, params, false, requestListener);
        }

        /**
         * 个人中心绑定手机号获取验证码
         * 
         * @param context
         * @param account
         * @param requestListener
         * @throws Exception
         */
        public <T> void getVerphoneCode(Context context, String account, RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();

                // The account is sent under newAccount, not account as in getVerCode, and goes to
                // a different path.
                params.put("newAccount", account);
                params.put("uid", userId);
                params.put("userId", userId);

                post("绑定手机号获取验证码", GETBINDPHONEVERCODE_URL, context, params, true, requestListener);
        }
        
        /**
         * 获取个人信息
         * @param context
         * @param requestListener
         * @throws Exception
         */
        public <T> void getUserInfo(Context context,RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // Sends only the user identity, under both keys, to the GETUSERINFO path.
                params.put("uid", userId);
                params.put("userId", userId);
                
                post("获取个人信息", GETUSERINFO, context, params, true, requestListener);
        }
}
