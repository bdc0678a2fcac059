/*
 * Groups string constants for notification options, user fields, payment choices, share text and
 * tag/alias actions; the class has no methods or state.
 */
package com.welrivan.mall.common;

public class Commons {
	//个性通知保存用
	public static final String USESPEAKER = "usespeaker";//使用扬声器
	public static final String NOTICEBYSOUND = "noticebysound";//声音通知
	public static final String NOTICEDBYVIBRATE = "noticedbyvibrate";//震动通知
	
	//用户信息
	public static final String USER_ACCOUNT = "user_account";
	public static final String USER_NAME = "user_name";
	public static final String USER_GENDER = "gender";//性别
	public static final String USER_ID = "user_id";//id
	public static final String USER_CODE = "user_code";//密码
	public static final String USER_HUANXINID = "user_huanxinid";//环信id
	public static final String USER_HEADURL = "user_headurl";
	public static final String USER_BIRTHDAY = "birthday";//出生年份
	public static final String USER_MONEY = "money";
	
	/**
	 * Unlike the other constants, this name is lower camel case; the value is the key text, not
	 * the 1/0 flag itself.
	 */
	public static final String quliaoFlag="quliaoflag";//是否需要自动更新环信id用，1-用获取到的环信id，0-不用
	
	public static final String ALIPAY = "alipay";//支付宝付款
	public static final String WEIXIN = "weixin";//微信付款
	
	//站点地址和分享信息
	public static final String SITEURL="https://www.baidu.com";//网站首页/用于分享此App
	public static final String AppTitle="分享，并快乐着";//App分享时的标题
	public static final String AppContent="让您的移动生活更为便捷";//App分享时的内容
	public static final String AppTargetUrl="http://www.sample-host.example/download.html";//App分享时的点击后的链接
	
	public static final String SETTAG = "settag";
	public static final String SETALIAS = "setalias";
}
