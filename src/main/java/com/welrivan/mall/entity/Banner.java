/*
 * Home carousel item: the image URL, its pixel width and height, and a flag for the page on show.
 * A caller can derive the aspect ratio from the two ints; 750 by 300 gives 2.5.
 */
package com.welrivan.mall.entity;

/**
 * 首页轮播图
 *
 */
public class Banner {
	private String imageUrl;
	private int width;
	private int height;
	private boolean select;//当前显示的一张

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
