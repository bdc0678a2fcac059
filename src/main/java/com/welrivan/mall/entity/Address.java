/*
 * Plain bean for a delivery address. Province, city, district and shopping centre each appear as
 * an id with its display name, beside the recipient, phone, street address and postcode. The two
 * int flags default to 0 until set.
 */
package com.welrivan.mall.entity;

/**
 * 收货地址实体
 *
 */
public class Address {
	/**
	 * Like every String field here, it stays null until its setter runs.
	 */
	private String id;
	/**
	 * Each id is set apart from its name, so nothing here keeps the pair in step; a caller that
	 * changes one must change the other.
	 */
	private String provinceId;
	private String provinceName;//省
	private String cityId;
	private String cityName;//市
	private String areaId;
	private String areaName;//区
	private String shoppingCenterId;
	private String shoppingCenter;//商圈
	private String name;//收货人
	private String tel;//电话
	private String address;//详细地址
	private String postcode;//邮编
	private int isDefault;//是否默认，1-是
	/**
	 * Reads 0 on a new object, the same as an unset isDefault.
	 */
	private int isDelete;//是否删除，1-是

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getShoppingCenterId() {
		return shoppingCenterId;
	}

	public void setShoppingCenterId(String shoppingCenterId) {
		this.shoppingCenterId = shoppingCenterId;
	}

	public String getShoppingCenter() {
		return shoppingCenter;
	}

	public void setShoppingCenter(String shoppingCenter) {
		this.shoppingCenter = shoppingCenter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}
}
