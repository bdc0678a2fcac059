/*
 * Stores one past keyword from the discovery search, with createTime for ordering. It has the same
 * shape as ProductHistory but its own table, so the two histories stay apart.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 发现搜索历史(只存在本地)
 */
@Table(name = "FoundHistory")
public class FoundHistory extends Model {
	@Column(name = "keyword")
	private String keyword;
	@Column(name = "createTime")
	private long createTime;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
