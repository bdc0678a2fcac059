/*
 * Adds app-level chat constants on top of EaseConstant, so code referring to Constant sees both
 * sets; a name declared here would hide an inherited one of the same name.
 */
package com.welrivan.mall.common;

import com.easemob.easeui.EaseConstant;

/**
 * 不同界面的常量
 */
public class Constant extends EaseConstant {

	// 发送消息时的扩展属性.为了在接收方显示不同的消息fromType
	public static final String MESSAGE_ATTR_MSGTYPE = "msgtype1";
	// 扫码打开聊天界面,消息属性字段
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	

	// ----------------- 特殊的IM账号 start-----------------
	// 申请与通知
	public final static String NEW_FRIENDS_USERNAME = "item_new_friends";
	// 群聊
	public static final String GROUP_USERNAME = "item_groups";
	// 聊天室
	public static final String CHAT_ROOM = "item_chatroom";
	// 客服
	public static final String CHAT_ROBOT = "item_robots";
	// ----------------- 特殊的IM账号 end-----------------

	// ----------------- 广播Action start---------------------
	// 更新群组或联系人广播
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";

	// ----------------- 广播Action  end---------------------
}
