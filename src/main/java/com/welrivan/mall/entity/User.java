/*
 * Holds a user's profile data: id, birthday, sex, registration time, nickname, two head portraits,
 * account, experience, grades, integral, a huanxinId and an isContact flag. It is a plain class
 * rather than an ActiveAndroid Model, so it is kept only in memory and has no save or load of its
 * own. Every field has a getter and a setter that store and return the value unchanged.
 */
package com.welrivan.mall.entity;

/**
 * 个人用户登录信息类
 * 
 *
 */
public class User {
	/**
	 * id is a String that getId returns directly, and unlike the Model subclasses there is no
	 * separate numeric row id.
	 */
	private String id;
	/**
	 * The long and int fields start at 0 and the Strings at null, so a User built without calling
	 * setters reports those values.
	 */
	private long birthday;
	private int sex;
	private long regTime;
	private String nickname;
	private String tinyHeadPortrait;
	private String account;
	private int experience;
	private String headPortrait;
	private int grades;
	private int integral;
	private String huanxinId;
	private int isContact;

	public void setId(String id) {
		this.id = id;
	}
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setRegTime(long regTime) {
		this.regTime = regTime;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setTinyHeadPortrait(String tinyHeadPortrait) {
		this.tinyHeadPortrait = tinyHeadPortrait;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}
	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}
	public void setGrades(int grades) {
		this.grades = grades;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public String getId() {
		return id;
	}
	public long getBirthday() {
		return birthday;
	}
	public int getSex() {
		return sex;
	}
	public long getRegTime() {
		return regTime;
	}
	public String getNickname() {
		return nickname;
	}
	public String getTinyHeadPortrait() {
		return tinyHeadPortrait;
	}
	

	public String getAccount() {
		return account;
	}
	public int getExperience() {
		return experience;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public int getGrades() {
		return grades;
	}
	public int getIntegral() {
		return integral;
	}
	public String getHuanxinId() {
		return huanxinId;
	}
	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	public int getIsContact() {
		return isContact;
	}

	/**
	 * isContact is stored as given, and no range of values is checked.
	 */
	public void setIsContact(int isContact) {
		this.isContact = isContact;
	}
}
