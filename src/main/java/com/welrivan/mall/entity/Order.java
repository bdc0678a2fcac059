/*
 * Plain order summary bean: private fields are exposed through getter/setter pairs that store and
 * return values unchanged, with no constructor logic, validation or derived values. Prices are
 * held as text, the order time as a long and the receive time as text, so formatting and
 * arithmetic happen outside. Separate int flags keep user-side and shop-side read and delete
 * states apart.
 */
package com.welrivan.mall.entity;

/**
 * 订单信息实体
 *
 */
public class Order {
	/**
	 * Unset String fields stay null and unset int fields stay 0, so a 0 status or type cannot be
	 * told apart from one never set.
	 */
	private String account;//电话
	/**
	 * Raw numeric time; nothing here converts it to or from receiveTimeStr.
	 */
	private long orderTime;//订单时间
    private int finishType;//完成类型
    private String number;//订单编号
    /**
     * Pairs with isDeleteShop: the two flags are independent, so one side's value says nothing
     * about the other.
     */
    private int isDelete;//是否删除
    private int givebackType;//归还类型
    private int productType;//产品类型
    private String orderId;//订单ID
    private String productId;//产品ID
    private String productCode;//产品编号
    private String productName;//产品名称
    private String shopId;//商铺id
    private String standard;//产品规格
    private String nickname;//商铺名称
    private String tinyHeadPortrait;//头像
    private String remark;//用户备注
    private String uid;//用户ID
    /**
     * User-side read flag; isReadShop holds the shop side, and setting one leaves the other
     * unchanged.
     */
    private int isRead;//用户操作已读
    private int isReadShop;//商户操作已读
    private String quliaoCode;//去聊编号
    private String receiveTimeStr;//收货时间
    private String huanxinId;//店铺环信ID
    /**
     * Money amounts from here on are Strings kept exactly as set, so parse them before comparing
     * or adding; no rounding or currency handling happens in this class.
     */
    private String pledgePrice;//用户的产品定金
    private String rentPrice;//租金
    private String tenancy;//租用期限
    private String tenancyMin;//提示信息
    /**
     * Free text with no note; remark, productRemark and pointComment are separate fields and none
     * is copied into another.
     */
    private String comment;
    private String imageUrl;//产品图片
    private String statusComment;//产品提示/说明
    /**
     * Order status code as a bare int; the class defines no allowed values.
     */
    private int status; //状态
    private String explanation;//提示信息
    private String productRemark;
    private int isDeleteShop;
    private int productStatus;
    private String payComment;//订单当前状态说明
    private String productPrice;//产品租金
    private String totalPrice;//每月租金
    private String pointComment;//备注说明
    private int showDeposit;//是否显示押金，1-显示，0-不显示
    
	public int getShowDeposit() {
		return showDeposit;
	}

	/**
	 * Not restricted to 1 or 0 here; whatever int is passed is stored.
	 */
	public void setShowDeposit(int showDeposit) {
		this.showDeposit = showDeposit;
	}

	/**
	 * tenancy and tenancyMin are plain text; no minimum period is enforced against tenancy here.
	 */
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
	 * payComment describes the current state in text while status carries the code; nothing keeps
	 * the two consistent.
	 */
	public String getPayComment() {
        return payComment;
    }

    public void setPayComment(String payComment) {
        this.payComment = payComment;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatusComment() {
        return statusComment;
    }

    public void setStatusComment(String statusComment) {
        this.statusComment = statusComment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /**
     * Returns the raw string, possibly null, with no formatting.
     */
    public String getPledgePrice() {
        return pledgePrice;
    }

    public void setPledgePrice(String pledgePrice) {
        this.pledgePrice = pledgePrice;
    }

    public String getRentPrice() {
        return rentPrice;
    }

    public void setRentPrice(String rentPrice) {
        this.rentPrice = rentPrice;
    }


    /**
     * Setters from here down assign the argument directly, so passing null clears the field.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * finishType, givebackType and productType are raw codes with no range check.
     */
    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }

    public void setGivebackType(int givebackType) {
        this.givebackType = givebackType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsDeleteShop(int isDeleteShop) {
        this.isDeleteShop = isDeleteShop;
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

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTinyHeadPortrait(String tinyHeadPortrait) {
        this.tinyHeadPortrait = tinyHeadPortrait;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Getters return the field itself; for these String and primitive fields that gives callers no
     * way to change this object.
     */
    public String getUid() {
        return uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getNumber() {
        return number;
    }

    public String getShopId() {
        return shopId;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public int getFinishType() {
        return finishType;
    }

    public int getGivebackType() {
        return givebackType;
    }

    /**
     * Returns 0 if setStatus was never called.
     */
    public int getStatus() {
        return status;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsDeleteShop() {
        return isDeleteShop;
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

    public int getProductStatus() {
        return productStatus;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTinyHeadPortrait() {
        return tinyHeadPortrait;
    }

    public String getAccount() {
        return account;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Only the user-side flag; read isReadShop for the shop's state.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsReadShop() {
        return isReadShop;
    }

    public void setIsReadShop(int isReadShop) {
        this.isReadShop = isReadShop;
    }

	public String getQuliaoCode() {
		return quliaoCode;
	}

	public void setQuliaoCode(String quliaoCode) {
		this.quliaoCode = quliaoCode;
	}

	/**
	 * Already-formatted text; contrast getOrderTime, which returns a long.
	 */
	public String getReceiveTimeStr() {
		return receiveTimeStr;
	}

	public void setReceiveTimeStr(String receiveTimeStr) {
		this.receiveTimeStr = receiveTimeStr;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	/**
	 * productPrice and totalPrice are independent strings; totalPrice is not computed from
	 * productPrice or tenancy here.
	 */
	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getPointComment() {
		return pointComment;
	}

	public void setPointComment(String pointComment) {
		this.pointComment = pointComment;
	}
}
