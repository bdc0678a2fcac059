/*
 * Plain bean for one discovery post parsed from JSON, holding its text, counters, author, images
 * and comments; it is not stored locally. The counters and the lists are set separately, and
 * nothing here keeps them in step.
 */
package com.welrivan.mall.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现(动态)实体
 *
 */
public class Found {
	private String id;
	private String title;
	private String content;
	private String timeStr;
	private String productId;//关联的商品，可为空
	private int niceCount;//喜欢数
	private int shareCount;//分享数
	private int commentCount;//评论数
	private User user;//发布人
	/**
	 * Declared as an ArrayList of the Serializable commentImages, so the whole list can be put
	 * into an Intent or Bundle as a Serializable extra. Declaring it as a List would lose that.
	 */
	private ArrayList<commentImages> discoverImages;
	/**
	 * Set apart from commentCount, so its size and that count can differ.
	 */
	private List<Comment> discoverComments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getNiceCount() {
		return niceCount;
	}

	public void setNiceCount(int niceCount) {
		this.niceCount = niceCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ArrayList<commentImages> getDiscoverImages() {
		return discoverImages;
	}

	public void setDiscoverImages(ArrayList<commentImages> discoverImages) {
		this.discoverImages = discoverImages;
	}

	public List<Comment> getDiscoverComments() {
		return discoverComments;
	}

	public void setDiscoverComments(List<Comment> discoverComments) {
		this.discoverComments = discoverComments;
	}
}
