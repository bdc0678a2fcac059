/*
 * Stores one category entry in the local Category table. Pickers and any code that calls toString
 * see name, because getPickerViewText and toString both return it.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 商品分类，字典中的一项；发布商品时用 dictId 作为分类ID。
 */
@Table(name = "Category")
public class Category extends Model {
	@Column(name = "name")
	private String name;
	@Column(name = "val")
	private String val;
	@Column(name = "dictId")
	private String dictId;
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

	public String getDictId() {
		return dictId;
	}

	public void setDictId(String dictId) {
		this.dictId = dictId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/** 选择器中显示的文字 */
	public String getPickerViewText() {
		return name;
	}

	/**
	 * Returns null while name is unset.
	 */
	@Override
	public String toString() {
		return name;
	}
}
