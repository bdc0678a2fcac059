/*
 * Customer-service contact type that only forwards the username to EaseUser.
 */
package com.welrivan.mall.domain;

import com.easemob.easeui.domain.EaseUser;

/**
 * 设置客服
 *
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }
}
