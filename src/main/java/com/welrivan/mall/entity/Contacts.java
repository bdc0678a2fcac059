/*
 * Caches a friend or group in the local Contacts table so screens can turn ids into names and
 * avatars without a request. The conversation list looks up single chats by huanxinId and group
 * chats by groupId.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 联系人(好友或群组)。从服务器读取后也保存在本地表中，聊天界面按 userId / huanxinId 查出显示名和头像。
 */
@Table(name = "Contacts")
public class Contacts extends Model {
	/** 服务器上的ID(黑名单列表中用作用户ID)，不是列 */
	private String id;
	/**
	 * The app's own user id, passed to the chat screen as the sId extra; it differs from
	 * huanxinId.
	 */
	@Column(name = "userId")
	private String userId;
	/**
	 * Compared with a single conversation's user name in the chat list. It must match exactly for
	 * the name and avatar to appear.
	 */
	@Column(name = "huanxinId")
	private String huanxinId;
	@Column(name = "nickname")
	private String nickname;
	/** 显示名：备注(昵称) 或 昵称 */
	@Column(name = "showname")
	private String showname;
	/**
	 * Avatar URL that the chat list loads. When it is empty the default avatar is shown.
	 */
	@Column(name = "tinyHeadPortrait")
	private String tinyHeadPortrait;
	@Column(name = "remark")
	private String remark;
	/**
	 * For group rows, compared with the group conversation's id. The chat list then shows
	 * groupName when it is not empty.
	 */
	@Column(name = "groupId")
	private String groupId;
	@Column(name = "groupName")
	private String groupName;
	/** 显示名拼音的首字母，用于分组排序 */
	@Column(name = "sortLetters")
	private String sortLetters;
	/** 1-个人，其他为群组 */
	@Column(name = "friendType")
	private int friendType;
	/** 1-已经是好友 */
	@Column(name = "isContact")
	private int isContact;

	/**
	 * Capitalised to avoid the inherited ActiveAndroid getId(). Because id is not a column, this
	 * returns null on rows read back from the table.
	 */
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getTinyHeadPortrait() {
		return tinyHeadPortrait;
	}

	public void setTinyHeadPortrait(String tinyHeadPortrait) {
		this.tinyHeadPortrait = tinyHeadPortrait;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getFriendType() {
		return friendType;
	}

	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	public int getIsContact() {
		return isContact;
	}

	public void setIsContact(int isContact) {
		this.isContact = isContact;
	}
}
