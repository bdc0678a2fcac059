/*
 * Bean holding only a group's name, with no id and no storage.
 */
package com.welrivan.mall.entity;

/**
 * 群组实体
 *
 */
public class Groups {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
