/*
 * Holds one cart line that can be saved in the local table through ActiveAndroid and turned into
 * JSON through fastjson. Only fields marked with @Column reach the table, so id and product are
 * kept in memory only and must be set again after each load.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * 购物车商品。未登录时存在本地表中，登录后上传到服务器。
 */
@Table(name = "Cart")
public class Cart extends Model {
	/**
	 * 服务器上的购物车ID(删除时用)，本地行没有。写成 JSON 时名为 "cartid"，上传前再换成 "id"。
	 */
	private String id;
	/**
	 * Key that callers use to find the Products object for the product field, because that object
	 * is never stored.
	 */
	@Column(name = "productId")
	private String productId;
	@Column(name = "version")
	private String version;
	@Column(name = "uid")
	private String uid;
	@Column(name = "imageUrl")
	private String imageUrl;
	/** 不能下单的原因，"" 表示可以下单 */
	@Column(name = "explain")
	private String explain = "";
	@Column(name = "createTime")
	private long createTime;
	/** 不是列：本地读出后由调用方按 productId 另行填入 */
	private Products product;
	/**
	 * Stored as a column, so the selected state comes back when the row is loaded again.
	 */
	@Column(name = "isSelected")
	private boolean isSelected;
	/**
	 * Also a per-row column. The class keeps no link between this flag and isSelected, so code
	 * that changes one must update the other itself.
	 */
	@Column(name = "isAllSelected")
	private boolean isAllSelected;

	/**
	 * Capitalised so it does not clash with the getId() inherited from ActiveAndroid, which
	 * returns the local row's Long key rather than this id.
	 */
	@JSONField(name = "cartid")
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public Products getProduct() {
		return product;
	}

	public void setProduct(Products product) {
		this.product = product;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isAllSelected() {
		return isAllSelected;
	}

	public void setIsAllSelected(boolean isAllSelected) {
		this.isAllSelected = isAllSelected;
	}
}
