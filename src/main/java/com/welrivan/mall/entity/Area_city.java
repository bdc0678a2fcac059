/*
 * ActiveAndroid model that maps only the city columns of the Area table. Loaded without grouping,
 * it yields one object per district row, so one city can appear several times. Its toString and
 * getPickerViewText both return the city name.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 城市：与 Area 同一张表，按 cityId 分组读出。
 */
@Table(name = "Area")
public class Area_city extends Model {
	@Column(name = "city")
	private String city;
	@Column(name = "cityId")
	private String cityId;
	@Column(name = "provinceId")
	private String provinceId;
	@Column(name = "sort")
	private int sort;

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
		// The name is returned as stored, null if the row has no city.
		return city;
	}

	@Override
	public String toString() {
		return city;
	}
}
