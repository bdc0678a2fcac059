/*
 * Top-level body for submitting an order: the delivery address both as an id and as full text, the
 * receiver's name and phone, and the order lines.
 */
package com.welrivan.mall.entity;

import java.util.List;

/**
 * 提交订单的数据
 *
 */
public class OrderSave {
	private String addressId;
	private String address;//收货地址全文
	private String name;//收货人
	private String tel;
	/**
	 * Each line carries its own shop and delivery choice, so one submission can hold lines from
	 * several shops.
	 */
	private List<OrderProducts> orderProducts;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public List<OrderProducts> getOrderProducts() {
		return orderProducts;
	}

	public void setOrderProducts(List<OrderProducts> orderProducts) {
		this.orderProducts = orderProducts;
	}
}
