/*
 * Plain bean for one withdrawal account: type picks the payment service and account holds the
 * identifier used there.
 */
package com.welrivan.mall.entity;

/**
 * 提现账户(支付宝/微信)
 *
 */
public class Pay {
	private String id;
	private int type;//1-支付宝，2-微信
	/**
	 * Kept as text, so leading zeros or letters survive unchanged.
	 */
	private String account;
	private String nickname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
