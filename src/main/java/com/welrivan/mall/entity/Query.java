/*
 * Stores one filter option in the local Query table. name is what the user sees and val is what
 * gets sent.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 筛选条件，字典中的一项；val 作为查询参数回传给服务器。
 */
@Table(name = "Query")
public class Query extends Model {
	@Column(name = "name")
	private String name;
	@Column(name = "val")
	private String val;
	/**
	 * Only stored here; nothing in this class orders rows by it.
	 */
	@Column(name = "sort")
	private int sort;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
