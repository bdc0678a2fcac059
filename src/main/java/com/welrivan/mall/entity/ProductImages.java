/*
 * Holds one image entry of a product: a full image URL, a list image URL, a sort value and a
 * creation time. It implements Serializable so it can go through Java serialization, and it is not
 * an ActiveAndroid Model, so it has no table of its own.
 */
package com.welrivan.mall.entity;

import java.io.Serializable;

public class ProductImages implements Serializable{

	private String imageUrl;
	private int sort;
	private long createTime;
	private String listImageUrl;
	public void setListImageUrl(String listImageUrl) {
		this.listImageUrl = listImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getListImageUrl() {
		return listImageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getSort() {
		return sort;
	}
	public long getCreateTime() {
		return createTime;
	}
}
