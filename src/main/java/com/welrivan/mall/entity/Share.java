/*
 * Carries the title, content, image and target URL of a share. It extends ActiveAndroid's Model
 * but marks no field with @Column, so none of these values map to table columns.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;

/**
 * 
 * 分享信息
 * 
 *
 */
public class Share extends Model {

	private String Title;
	private String ShareContent;
	private String image;
	private String TargetUrl;

	/**
	 * The field names start with a capital letter, so the lower-case parameter is a different name
	 * and the assignment reaches the field without this.
	 */
	public void setTargetUrl(String targetUrl) {
		TargetUrl = targetUrl;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	public void setTitle(String title) {
		Title = title;
	}

	public String getTargetUrl() {
		return TargetUrl;
	}
	public String getImage() {
		return image;
	}
	public String getShareContent() {
		return ShareContent;
	}
	public String getTitle() {
		return Title;
	}
}
