/*
 * Detailed order bean covering shop, buyer, delivery address, product, pricing, refund and
 * timeline data, plus a list of OrderLog entries. Private fields are read and written through
 * getter/setter pairs that store or return the value unchanged; there is no constructor logic,
 * validation or cross-field syncing. Times appear both as longs and as preformatted strings, and
 * the two forms are never derived from each other here.
 */
package com.welrivan.mall.entity;

import java.util.List;

/**
 * 订单信息实体
 *
 */
public class OrderInfo {
	/**
	 * id and orderId are two separate fields; setting one leaves the other unchanged, so read
	 * whichever the data source filled.
	 */
	private String id;//订单ID
	private String number;//订单编号
	private String shopId;//商铺id
	private String shopName;//商铺名称
	private String uid;//用户ID
	/**
	 * Payment, delivery, giveback, finish, refund and product types are bare ints with no
	 * allowed-value list here; an unset one reads 0.
	 */
	private int payType;//支付方式与
	private String comment;//用户备注
	private int expressType;//配送类型
	private String rentPrice;//租金
	/**
	 * orderTime, expressTime and expireTime are longs stored as given; the matching Str fields are
	 * independent text, so updating a long does not refresh its string.
	 */
	private long orderTime;//订单时间
	private String orderTimeStr;//订单时间字符串
	private String payTimeStr;//付款时间
	private long expressTime;//配送时间
	private String expressTimeStr;//配送时间字符串
	/**
	 * Per the field note this string is also an order time; it is not linked to orderTime or
	 * orderTimeStr.
	 */
	private String chargeTimeStr;//订单时间
	private long expireTime;//过期时间
	private String expireTimeStr;//过期时间字符串
	private String givebackTimeStr;//归还时间字符串
	private int givebackType;//归还类型
	private String finishTimeStr;//完成时间
	private int finishType;//完成类型
	private String cancelTimeStr;//取消时间
	private String complainTimeStr;//投诉时间
	private String refundTimeStr;//申请退款时间字符串
	private int refundType;//退款类型
	private String refundFinishTimeStr;//完成退款时间字符串
	/**
	 * Status code as a bare int; 0 when never set.
	 */
	private int status;
	private String tradeNo;
	private String remark;//订单留言
	/**
	 * Amounts such as damagePrice and price are text kept exactly as set; parse before any
	 * arithmetic.
	 */
	private String damagePrice;
	private String price;
	private String account;//电话
	/**
	 * Values other than 1 or 2 are accepted; 0 means setSex was never called.
	 */
	private int sex;//性别（1男2女）
	private String nickname;//用户昵称
	private String huanxinId;//环信ID
	/**
	 * Province, city and area names, name, tel and address are separate pieces; nothing here joins
	 * them into receiveAddress.
	 */
	private String provinceName;
	private String cityName;
	private String areaName;
	private String name;//收货人
	private String tel;
	private String addressId;
	private String address;//收货地址
	private String productId;//产品ID
	private String productCode;//产品编号
	private String productName;//产品名称
	private int productType;//产品类型
	private String standard;
	private String imageUrl;//产品图片
	/**
	 * dayPrice and rentPrice share the same note yet are distinct fields with no link between
	 * them.
	 */
	private String dayPrice;//租金
	private String pledgePrice;//定金
	private String productPrice;
	private String refundPrice;//退款金额
	private String orderId;
	private String tenancy;//租用期限
	private String tenancyMin;//提示信息
	/**
	 * The only int among the rental-period fields; tenancy and tenancyMin are text.
	 */
	private int reletDays;//续租天数
	private String balancePayComment;
	private String thirdPayComment;
	private String alreadyRentComment;//押金已转生活费
	private String expireCommentl;
	private String totalPrice;
	private String statusComment;//产品提示/说明
	/**
	 * Shop note, separate from comment and remark, which hold user text.
	 */
	private String shopcomment;//商户备注
	/**
	 * Holds whatever list is set, possibly null; the class neither creates an empty list nor
	 * copies one.
	 */
	private List<OrderLog> orderLogs;//订单日志
	private String receiveAddress;//收货地址
	private int showDeposit;//是否显示押金，1-显示，0-不显示
	private String complainTimeShopStr;//受理投诉时间
	
	/**
	 * Returns orderId, not id; see getId for the other identifier.
	 */
	public String getOrderId() {
		return orderId;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public int getShowDeposit() {
		return showDeposit;
	}

	public void setShowDeposit(int showDeposit) {
		this.showDeposit = showDeposit;
	}

	/**
	 * Returns 0 when no relet days were set.
	 */
	public int getReletDays() {
		return reletDays;
	}

	public void setReletDays(int reletDays) {
		this.reletDays = reletDays;
	}

	public String getStatusComment() {
		return statusComment;
	}

	public void setStatusComment(String statusComment) {
		this.statusComment = statusComment;
	}

	/**
	 * Separate from address; setAddress does not change it.
	 */
	public String getReceiveAddress() {
		return receiveAddress;
	}

	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through it changes this
	 * order's logs; null until setOrderLogs is called.
	 */
	public List<OrderLog> getOrderLogs() {
		return orderLogs;
	}

	/**
	 * Keeps the caller's list reference; later changes made by the caller show up through
	 * getOrderLogs.
	 */
	public void setOrderLogs(List<OrderLog> orderLogs) {
		this.orderLogs = orderLogs;
	}

	public String getBalancePayComment() {
		return balancePayComment;
	}

	public void setBalancePayComment(String balancePayComment) {
		this.balancePayComment = balancePayComment;
	}

	public String getThirdPayComment() {
		return thirdPayComment;
	}

	public void setThirdPayComment(String thirdPayComment) {
		this.thirdPayComment = thirdPayComment;
	}

	public String getAlreadyRentComment() {
		return alreadyRentComment;
	}

	public void setAlreadyRentComment(String alreadyRentComment) {
		this.alreadyRentComment = alreadyRentComment;
	}

	public String getExpireCommentl() {
		return expireCommentl;
	}

	public void setExpireCommentl(String expireCommentl) {
		this.expireCommentl = expireCommentl;
	}

	/**
	 * Setters assign the argument directly, so null clears a field and no range or format check
	 * runs.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public void setPayType(int payType) {
		this.payType = payType;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public void setExpressType(int expressType) {
		this.expressType = expressType;
	}
	
	/**
	 * Takes the raw long; orderTimeStr is left untouched and must be set on its own.
	 */
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
	
	public void setOrderTimeStr(String orderTimeStr) {
		this.orderTimeStr = orderTimeStr;
	}
	
	public void setPayTimeStr(String payTimeStr) {
		this.payTimeStr = payTimeStr;
	}
	
	public void setExpressTime(long expressTime) {
		this.expressTime = expressTime;
	}
	
	public void setExpressTimeStr(String expressTimeStr) {
		this.expressTimeStr = expressTimeStr;
	}
	
	public void setChargeTimeStr(String chargeTimeStr) {
		this.chargeTimeStr = chargeTimeStr;
	}
	
	/**
	 * expireTime and expireTimeStr are set separately; calling only one leaves the pair out of
	 * step.
	 */
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setExpireTimeStr(String expireTimeStr) {
		this.expireTimeStr = expireTimeStr;
	}

	public void setGivebackTimeStr(String givebackTimeStr) {
		this.givebackTimeStr = givebackTimeStr;
	}

	public void setGivebackType(int givebackType) {
		this.givebackType = givebackType;
	}

	public void setFinishTimeStr(String finishTimeStr) {
		this.finishTimeStr = finishTimeStr;
	}

	public void setFinishType(int finishType) {
		this.finishType = finishType;
	}

	public void setCancelTimeStr(String cancelTimeStr) {
		this.cancelTimeStr = cancelTimeStr;
	}

	public void setComplainTimeStr(String complainTimeStr) {
		this.complainTimeStr = complainTimeStr;
	}

	/**
	 * Shop-side complaint acceptance time, set independently of complainTimeStr.
	 */
	public void setComplainTimeShopStr(String complainTimeShopStr) {
		this.complainTimeShopStr = complainTimeShopStr;
	}

	public void setRefundTimeStr(String refundTimeStr) {
		this.refundTimeStr = refundTimeStr;
	}

	public void setRefundType(int refundType) {
		this.refundType = refundType;
	}

	public void setRefundFinishTimeStr(String refundFinishTimeStr) {
		this.refundFinishTimeStr = refundFinishTimeStr;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
	/**
	 * Stores any int; the 1/2 meaning comes only from the field note.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	/**
	 * nickname here is the user's, per the field note, while shopName carries the shop's.
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	/**
	 * Sets address only; receiveAddress stays as it was.
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public void setProductType(int productType) {
		this.productType = productType;
	}
	
	public void setStandard(String standard) {
		this.standard = standard;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Getters from here return the field as stored, so unset Strings come back null and unset ints
	 * 0.
	 */
	public String getId() {
		return id;
	}
	
	public String getNumber() {
		return number;
	}
	
	public String getShopId() {
		return shopId;
	}
	
	public String getShopName() {
		return shopName;
	}
	
	public String getUid() {
		return uid;
	}
	
	/**
	 * Returns the raw code; nothing here maps it to a payment name.
	 */
	public int getPayType() {
		return payType;
	}
	
	public String getComment() {
		return comment;
	}
	
	public int getExpressType() {
		return expressType;
	}
	
	
	public String getRentPrice() {
		return rentPrice;
	}
	

	public long getOrderTime() {
		return orderTime;
	}
	
	public String getOrderTimeStr() {
		return orderTimeStr;
	}
	
	public String getPayTimeStr() {
		return payTimeStr;
	}
	public long getExpressTime() {
		return expressTime;
	}
	
	public String getExpressTimeStr() {
		return expressTimeStr;
	}
	
	public String getChargeTimeStr() {
		return chargeTimeStr;
	}
	
	public long getExpireTime() {
		return expireTime;
	}

	public String getExpireTimeStr() {
		return expireTimeStr;
	}

	public String getGivebackTimeStr() {
		return givebackTimeStr;
	}

	public int getGivebackType() {
		return givebackType;
	}

	public String getFinishTimeStr() {
		return finishTimeStr;
	}

	public int getFinishType() {
		return finishType;
	}

	public String getCancelTimeStr() {
		return cancelTimeStr;
	}

	public String getComplainTimeStr() {
		return complainTimeStr;
	}

	public String getComplainTimeShopStr() {
		return complainTimeShopStr;
	}

	public String getRefundTimeStr() {
		return refundTimeStr;
	}

	public int getRefundType() {
		return refundType;
	}

	public String getRefundFinishTimeStr() {
		return refundFinishTimeStr;
	}

	/**
	 * Returns 0 when setStatus was never called, indistinguishable from a real status 0.
	 */
	public int getStatus() {
		return status;
	}
	
	public String getTradeNo() {
		return tradeNo;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public String getAccount() {
		return account;
	}
	
	public int getSex() {
		return sex;
	}
	
	public String getNickname() {
		return nickname;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getAddressId() {
		return addressId;
	}

	public String getAddress() {
		return address;
	}
	
	public String getProductId() {
		return productId;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductType() {
		return productType;
	}

	public String getStandard() {
		return standard;
	}
	
	/**
	 * Price getters hand back the original text, so formatting such as decimal places is whatever
	 * the source supplied.
	 */
	public String getDamagePrice() {
		return damagePrice;
	}

	public void setDamagePrice(String damagePrice) {
		this.damagePrice = damagePrice;
	}

	public String getDayPrice() {
		return dayPrice;
	}

	public void setDayPrice(String dayPrice) {
		this.dayPrice = dayPrice;
	}

	/**
	 * pledgePrice and refundPrice are independent; a refund does not reduce the stored pledge.
	 */
	public String getPledgePrice() {
		return pledgePrice;
	}

	public void setPledgePrice(String pledgePrice) {
		this.pledgePrice = pledgePrice;
	}
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getRefundPrice() {
		return refundPrice;
	}

	public void setRefundPrice(String refundPrice) {
		this.refundPrice = refundPrice;
	}

	/**
	 * This setter sits apart from its getter but touches only rentPrice, not dayPrice.
	 */
	public void setRentPrice(String rentPrice) {
		this.rentPrice = rentPrice;
	}
	
	public String getTenancy() {
		return tenancy;
	}

	public void setTenancy(String tenancy) {
		this.tenancy = tenancy;
	}

	public String getTenancyMin() {
		return tenancyMin;
	}

	public void setTenancyMin(String tenancyMin) {
		this.tenancyMin = tenancyMin;
	}

	/**
	 * totalPrice is stored, not computed from dayPrice, reletDays or tenancy.
	 */
	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * Returns imageUrl; its setter is further up, next to setStandard.
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	/**
	 * Returns the shop's note; getComment and getRemark return the user-side texts.
	 */
	public String getShopcomment() {
		return shopcomment;
	}
	
	public void setShopcomment(String shopcomment) {
		this.shopcomment = shopcomment;
	}
	
}
