/*
 * Describes one picture, either already online (url and listUrl) or just picked on the device
 * (path), plus whether it is the main image. Being Serializable lets lists of it travel in Intent
 * extras.
 */
package com.welrivan.mall.entity;

import java.io.Serializable;

/**
 * 图片(发现的图片、发布时选择的图片)。以 Serializable 在界面之间传递。
 *
 */
public class commentImages implements Serializable {
	private String url;
	private String listUrl;//列表中显示的小图
	/**
	 * Starts as "" rather than null, so a call like path.isEmpty() cannot throw on a fresh object.
	 */
	private String path = "";//本地文件路径，网络图片为 ""
	private boolean ismainimg;//是否主图

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getListUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean ismainimg() {
		return ismainimg;
	}

	public void setIsmainimg(boolean ismainimg) {
		this.ismainimg = ismainimg;
	}
}
