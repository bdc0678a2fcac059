/*
 * Holds one order-log entry: the order it belongs to, its previous and current status, text notes,
 * visibility flags for the user and shop sides, and a creation time. Plain getters and setters
 * move values in and out unchanged.
 */
package com.welrivan.mall.entity;

/**
 * 订单日志实体
 *
 */
public class OrderLog {
	private String id;//id
	private String orderId;//订单ID
	/**
	 * beforeStatus is a String while currentStatus is an int, so comparing them needs a conversion
	 * first.
	 */
	private String beforeStatus;//原状态
	private int currentStatus;//当前状态
	private String explanation;//当前状态说明
	private String comment;//备注
	/**
	 * isShow and isShowShop are independent ints; 0 when never set.
	 */
	private int isShow;//是否显示
	private int isShowShop;//是否显示
    /**
     * Raw long with no formatting here.
     */
    private long createTime;//创建时间
    
    public void setId(String id) {
		this.id = id;
	}
    
    public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
    
    public void setBeforeStatus(String beforeStatus) {
		this.beforeStatus = beforeStatus;
	}
    
    public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}
    
    public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
    
    public void setComment(String comment) {
  		this.comment = comment;
  	}
    
    public void setIsShow(int isShow) {
		this.isShow = isShow;
	}
    
    public void setIsShowShop(int isShowShop) {
		this.isShowShop = isShowShop;
	}

    public void setCreateTime(long createTime) {
    	this.createTime = createTime;
    }
    
    public String getId() {
  		return id;
  	}
    
    public String getOrderId() {
  		return orderId;
  	}
    
    public String getBeforeStatus() {
  		return beforeStatus;
  	}
    
    /**
     * Returns 0 if never set.
     */
    public int getCurrentStatus() {
  		return currentStatus;
  	}
    
    public String getExplanation() {
  		return explanation;
  	}
    
    public String getComment() {
  		return comment;
  	}
    
    public int getIsShow() {
  		return isShow;
  	}
    
    public int getIsShowShop() {
  		return isShowShop;
  	}
    
    public long getCreateTime() {
    	 	return createTime;
    }
    
}
