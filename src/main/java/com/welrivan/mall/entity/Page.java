/*
 * Paging state from a list response. It only tells whether the page just read is the last one.
 */
package com.welrivan.mall.entity;

/**
 * 分页信息
 *
 */
public class Page {
	private boolean lastPage;//是否最后一页

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
}
