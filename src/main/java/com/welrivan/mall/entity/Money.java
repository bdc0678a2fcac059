/*
 * Plain bean for one balance change record parsed from JSON; it is not stored locally.
 */
package com.welrivan.mall.entity;

/**
 * 余额变动记录实体
 *
 */
public class Money {
	private String id;
	/**
	 * Text, not a number, so sorting or summing needs parsing first.
	 */
	private String changeMoney;//变动金额
	private String explanation;//说明
	private String tinyHeadPortrait;//头像
	/**
	 * A numeric timestamp, unlike the preformatted timeStr in Comment and Found, so the screen
	 * must format it itself.
	 */
	private long createTime;//时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChangeMoney() {
		return changeMoney;
	}

	public void setChangeMoney(String changeMoney) {
		this.changeMoney = changeMoney;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getTinyHeadPortrait() {
		return tinyHeadPortrait;
	}

	public void setTinyHeadPortrait(String tinyHeadPortrait) {
		this.tinyHeadPortrait = tinyHeadPortrait;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
