/*
 * Generic local row: type picks the kind of record and data holds its JSON text. Callers serialise
 * before setData and parse after getData.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 本地保存的数据(如发布商品的草稿)：type 为种类，data 为 JSON 文本。
 */
@Table(name = "Constant")
public class Constant extends Model {
	/**
	 * Not unique by schema, so several rows can share one type.
	 */
	@Column(name = "type")
	private String type;
	@Column(name = "data")
	private String data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
