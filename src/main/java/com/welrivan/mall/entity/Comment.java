/*
 * Plain bean for one comment, filled by JSON parsing and never stored locally. uid and userId both
 * name the commenter but serve different actions, so whoever builds one should fill both.
 */
package com.welrivan.mall.entity;

/**
 * 发现的评论
 *
 */
public class Comment {
	private String id;
	private String uid;//评论人ID，回复时作为 commentUid
	private String userId;//评论人ID，点击头像时打开其资料
	private String content;
	private String nickname;
	private int sex;
	private String headPortrait;
	/**
	 * A second, smaller avatar URL next to headPortrait; the class does not choose between them.
	 */
	private String tinyHeadPortrait;
	/**
	 * Already text, so this bean does no date conversion.
	 */
	private String timeStr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getTinyHeadPortrait() {
		return tinyHeadPortrait;
	}

	public void setTinyHeadPortrait(String tinyHeadPortrait) {
		this.tinyHeadPortrait = tinyHeadPortrait;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
}
