/*
 * Receives the WeChat userinfo response, with field names matching the JSON keys. Renaming a field
 * would stop it being filled.
 */
package com.welrivan.mall.entity;

/**
 * 微信用户信息(userinfo 接口)的返回
 *
 */
public class WeiXinUserInfo {
	/**
	 * Identifies the user; the other profile fields may change between calls.
	 */
	private String openid;
	private String nickname;
	private int sex;
	private String province;
	private String city;
	private String country;
	private String headimgurl;
	private String privilege;//微信给出的是 JSON 数组，这里保留其文本
	/**
	 * May be null when the response lacks it, so any code that keys users by it must handle null.
	 */
	private String unionid;
	/**
	 * When this is set, treat the other fields as unfilled.
	 */
	private String errmsg;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
