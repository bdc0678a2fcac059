/*
 * Describes one cart item sent at checkout: product identity, prices, rental terms, delivery
 * options and the shop's profile. All of it sits in one flat bean with only getters and setters,
 * so every value must be filled in by the code that builds it.
 */
package com.welrivan.mall.entity;

/**
 * 购物车结算时提交的一件商品
 *
 */
public class ConfirmOrder {
	private String productId;
	private String productCode;
	private String productName;
	private int productType;
	/**
	 * Kept as an int, while Cart and OrderProducts keep version as a String. Copying between them
	 * needs a conversion such as Integer.parseInt, which throws on empty or non-numeric text.
	 */
	private int version;
	private int status;
	private String categoryId;
	private String categoryName;
	private String imageUrl;
	/**
	 * Every money amount in this class is a String, so any sum or comparison must parse it first.
	 * Parsing "12.50" with BigDecimal keeps the exact cents, which a double may not.
	 */
	private String price;//原价
	private String rentPrice;//租金
	private String pledgePrice;//押金
	/**
	 * Text here but an int in OrderProducts, so a tenancy of "7" must be parsed to 7 when an order
	 * line is built from this item. tenancyMin follows the same rule.
	 */
	private String tenancy;//租期
	private String tenancyMin;//起租天数
	private String address;
	/**
	 * Held as int flags rather than booleans, and this class gives no meaning to the values.
	 * Compare them with what the producer writes.
	 */
	private int selfCarrier;//自提
	private int platformExpress;//平台快递
	/**
	 * The shop's profile fields below are copied into each item, so items from one shop repeat the
	 * same values.
	 */
	private String userId;//店铺用户ID
	private String huanxinId;
	private String nickname;
	private String headPortrait;
	private String tinyHeadPortrait;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRentPrice() {
		return rentPrice;
	}

	public void setRentPrice(String rentPrice) {
		this.rentPrice = rentPrice;
	}

	public String getPledgePrice() {
		return pledgePrice;
	}

	public void setPledgePrice(String pledgePrice) {
		this.pledgePrice = pledgePrice;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getSelfCarrier() {
		return selfCarrier;
	}

	public void setSelfCarrier(int selfCarrier) {
		this.selfCarrier = selfCarrier;
	}

	public int getPlatformExpress() {
		return platformExpress;
	}

	public void setPlatformExpress(int platformExpress) {
		this.platformExpress = platformExpress;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getTinyHeadPortrait() {
		return tinyHeadPortrait;
	}

	public void setTinyHeadPortrait(String tinyHeadPortrait) {
		this.tinyHeadPortrait = tinyHeadPortrait;
	}
}
