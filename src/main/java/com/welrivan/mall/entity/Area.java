/*
 * ActiveAndroid model for one district row of the Area table, with a nested model for the
 * ShoppingCenter table. Rows are saved and loaded through the inherited Model methods. Both types
 * return their display name from getPickerViewText and toString, so they can go straight to
 * pickers or adapters that print items with toString.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 区域(城区)，字典中的 areaList 一项。Area_city 读同一张表。
 */
@Table(name = "Area")
public class Area extends Model {
	/**
	 * This dictionary id is separate from the numeric Id column that every ActiveAndroid Model row
	 * gets.
	 */
	@Column(name = "areaId")
	private String areaId;
	@Column(name = "district")
	private String district;
	@Column(name = "city")
	private String city;
	@Column(name = "cityId")
	private String cityId;
	@Column(name = "provinceId")
	private String provinceId;
	/**
	 * Ordering key; as an int it reads 0 for rows that never set it.
	 */
	@Column(name = "sort")
	private int sort;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/** 选择器中显示的文字 */
	public String getPickerViewText() {
		// Returns the raw field, so a district saved without a name gives null here and in
		// toString.
		return district;
	}

	@Override
	public String toString() {
		return district;
	}

	/**
	 * 商圈，字典中 areaList 每项的 shoppingCenterList 一项；parentId 为所属区域的 areaId。
	 */
	@Table(name = "ShoppingCenter")
	public static class ShoppingCenterListEntity extends Model {
		@Column(name = "areaId")
		private String areaId;
		@Column(name = "shoppingCenter")
		private String shoppingCenter;
		@Column(name = "district")
		private String district;
		@Column(name = "parentId")
		private String parentId;

		public String getAreaId() {
			return areaId;
		}

		public void setAreaId(String areaId) {
			this.areaId = areaId;
		}

		public String getShoppingCenter() {
			return shoppingCenter;
		}

		public void setShoppingCenter(String shoppingCenter) {
			this.shoppingCenter = shoppingCenter;
		}

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		/** 选择器中显示的文字 */
		public String getPickerViewText() {
			// Returns the raw name, so it is null until setShoppingCenter runs.
			return shoppingCenter;
		}

		@Override
		public String toString() {
			return shoppingCenter;
		}
	}
}
