/*
 * Holds one reply from the access_token call, with access_token and openid on success and errmsg
 * when the service reports an error. Nothing here checks which case arrived, so callers test the
 * fields themselves.
 */
package com.welrivan.mall.entity;

/**
 * 微信授权(access_token 接口)的返回
 *
 */
public class Auth {
	private String access_token;
	private String openid;
	private String errmsg;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
