/*
 * Describes one line of an order being submitted: product identity, shop profile, unit and total
 * prices, quantity, rental terms, delivery choice and the buyer's note. A list of these goes into
 * OrderSave. The bean holds data only, so every derived value must be set by the code that builds
 * it.
 */
package com.welrivan.mall.entity;

/**
 * 确认订单中的一件商品
 *
 */
public class OrderProducts {
	private String productId;
	private String productCode;
	/**
	 * Text here but an int in ConfirmOrder, so copying the version between the two needs a
	 * conversion.
	 */
	private String version;
	private String productName;
	private String imageUrl;
	private String userId;//店铺用户ID
	private String nickname;//店铺名称
	private String tinyHeadPortrait;
	private String rentPrice;//租金
	private String pledgePrice;//押金
	/**
	 * Quantity kept as text. Using it in arithmetic needs parsing, and Integer.parseInt throws on
	 * empty text.
	 */
	private String number;//数量
	/**
	 * Set independently of rentPrice and number, and this class never recomputes it. After
	 * changing the quantity or a unit price, the caller must set both totals again.
	 */
	private String totalRentPrice;//总租金
	private String totalPledgePrice;//总押金
	/**
	 * An int here, while ConfirmOrder keeps tenancy and tenancyMin as text. A value such as "7"
	 * must be parsed to 7 when a line is built from it.
	 */
	private int tenancy;//租期
	private int tenancyMin;//起租天数
	/**
	 * selfCarrier and platformExpress state which delivery options the product offers, while
	 * expressType holds the one chosen for this line. None of the codes are defined in this class.
	 */
	private int selfCarrier;//自提
	private int platformExpress;//平台快递
	private int expressType;//配送方式
	/**
	 * The buyer's note is kept per line, not per order.
	 */
	private String comment;//买家留言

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTinyHeadPortrait() {
		return tinyHeadPortrait;
	}

	public void setTinyHeadPortrait(String tinyHeadPortrait) {
		this.tinyHeadPortrait = tinyHeadPortrait;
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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTotalRentPrice() {
		return totalRentPrice;
	}

	public void setTotalRentPrice(String totalRentPrice) {
		this.totalRentPrice = totalRentPrice;
	}

	public String getTotalPledgePrice() {
		return totalPledgePrice;
	}

	public void setTotalPledgePrice(String totalPledgePrice) {
		this.totalPledgePrice = totalPledgePrice;
	}

	public int getTenancy() {
		return tenancy;
	}

	public void setTenancy(int tenancy) {
		this.tenancy = tenancy;
	}

	public int getTenancyMin() {
		return tenancyMin;
	}

	public void setTenancyMin(int tenancyMin) {
		this.tenancyMin = tenancyMin;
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

	public int getExpressType() {
		return expressType;
	}

	public void setExpressType(int expressType) {
		this.expressType = expressType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
