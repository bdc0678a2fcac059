/*
 * Maps one product, with its prices, location, category, delivery flags, timestamps, images and
 * shop user details, to a row of the Products table through ActiveAndroid. The Model base class
 * saves and loads each field marked @Column. Fields without @Column, such as the image list and
 * the explain texts, exist only in memory and come back null or 0 when a row is loaded from the
 * table. The class has only plain getters and setters, so any rule on the values is kept by its
 * callers.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

@Table(name = "Products")
public class Products extends Model {
	/**
	 * productId is an ordinary String column declared without unique, so nothing here stops two
	 * rows from holding the same value.
	 */
	@Column(name = "productId")
	private String productId;
	@Column(name = "code")
	private String code;
	@Column(name = "title")
	private String title;
	@Column(name = "description")
	private String description;
	/**
	 * minRentDay, platformExpress and selfCarrier are int here but String in ProductFormInfo, so
	 * copying between the two needs a conversion in each direction.
	 */
	@Column(name = "minRentDay")
	private int minRentDay;
	/**
	 * Prices are kept as Strings, so no rounding or arithmetic happens here, and any sum or
	 * comparison must parse them first.
	 */
	@Column(name = "rentPrice")
	private String rentPrice;
	@Column(name = "pledgePrice")
	private String pledgePrice;
	@Column(name = "originalPrice")
	private String originalPrice;
	/**
	 * Location and category are stored twice, once as ids and once as names, and each setter
	 * updates only its own field, so changing an id leaves the matching name as it was.
	 */
	@Column(name = "categoryId")
	private String categoryId;
	@Column(name = "provinceId")
	private String provinceId;
	@Column(name = "cityId")
	private String cityId;
	@Column(name = "districtId")
	private String districtId;
	@Column(name = "categoryName")
	private String categoryName;
	@Column(name = "provinceName")
	private String provinceName;
	@Column(name = "cityName")
	private String cityName;
	@Column(name = "district")
	private String district;
	@Column(name = "address")
	private String address;
	@Column(name = "shoppingCenterId")
	private String shoppingCenterId;
	@Column(name = "shoppingCenter")
	private String shoppingCenter;
	@Column(name = "platformExpress")
	private int platformExpress;
	@Column(name = "selfCarrier")
	private int selfCarrier;
	/**
	 * The times are plain longs that are stored as given; nothing here fills them in or converts
	 * their unit.
	 */
	@Column(name = "createTime")
	private long createTime;
	@Column(name = "updateTime")
	private long updateTime;
	@Column(name = "version")
	private int version;
	@Column(name = "userId")
	private String userId;
	/**
	 * status is a raw int column, while statusName further down is an in-memory field that this
	 * class never derives from it, so the two can drift apart.
	 */
	@Column(name = "status")
	private int status;
	@Column(name = "depositProdId")
	private String depositProdId;
	@Column(name = "selfSale")
	private int selfSale;
	@Column(name = "sort")
	private int sort;

	/**
	 * These three image columns each hold one String and are separate from productImageList, which
	 * is not stored.
	 */
	@Column(name = "titleImage")
	private String titleImage;

	@Column(name = "mainImage")
	private String mainImage;

	@Column(name = "tinyMainImage")
	private String tinyMainImage;

	@Column(name = "releaseTime")
	private long releaseTime;

	@Column(name = "modifTime")
	private long modifTime;

	@Column(name = "modifRemark")
	private String modifRemark;

	private List<ProductImages> productImageList;

	/** 共用 **/
	private String explainLogistics;
	private String explainSafety;
	private String explainExceptions;
	private String explainCleaning;


	/** 个人中心 **/
	@Column(name = "huanxinId")
	private String huanxinId;
	//是否收藏
	@Column(name = "isCollection")
	private int isCollection;
	//是否进入收藏者详情界面
	@Column(name = "isIntoDetail")
	private int isIntoDetail;

	/**
	 * The shop user's nickname, tiny head portrait and sex are columns of this same row, so they
	 * are saved in each product row alongside the product data.
	 */
	@Column(name = "shopUserNick")
	private String shopUserNick;
	@Column(name = "shopUserTinyHeadPortrait")
	private String shopUserTinyHeadPortrait;
	@Column(name = "shopUserSex")
	private int shopUserSex;
	/**
	 * timeStr is a stored String, and no code here derives it from createTime, releaseTime or any
	 * other field.
	 */
	@Column(name = "timeStr")
	private String timeStr;

	public int getShopUserSex() {
		return shopUserSex;
	}

	public void setShopUserSex(int shopUserSex) {
		this.shopUserSex = shopUserSex;
	}

	/**
	 * 个人中心商品详情
	 */
	@Column(name = "url")
	private String url;
	private int iSmainImageInFile;
	private String imagesUrls;
	private String modifRemarkAndTimeStr;
	private String statusName;
	private String totalEarnings;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getiSmainImageInFile() {
		return iSmainImageInFile;
	}

	public void setiSmainImageInFile(int iSmainImageInFile) {
		this.iSmainImageInFile = iSmainImageInFile;
	}

	public String getImagesUrls() {
		return imagesUrls;
	}

	public void setImagesUrls(String imagesUrls) {
		this.imagesUrls = imagesUrls;
	}

	public String getModifRemarkAndTimeStr() {
		return modifRemarkAndTimeStr;
	}

	public void setModifRemarkAndTimeStr(String modifRemarkAndTimeStr) {
		this.modifRemarkAndTimeStr = modifRemarkAndTimeStr;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getTotalEarnings() {
		return totalEarnings;
	}

	public void setTotalEarnings(String totalEarnings) {
		this.totalEarnings = totalEarnings;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	/**
	 * Returns the stored int as is, and a new instance holds 0 because the class gives no default.
	 */
	public int getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public int getIsIntoDetail() {
		return isIntoDetail;
	}

	public void setIsIntoDetail(int isIntoDetail) {
		this.isIntoDetail = isIntoDetail;
	}

	public String getShopUserNick() {
		return shopUserNick;
	}

	public void setShopUserNick(String shopUserNick) {
		this.shopUserNick = shopUserNick;
	}

	public String getShopUserTinyHeadPortrait() {
		return shopUserTinyHeadPortrait;
	}

	public void setShopUserTinyHeadPortrait(String shopUserTinyHeadPortrait) {
		this.shopUserTinyHeadPortrait = shopUserTinyHeadPortrait;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	/**
	 * The setters assign without checks, so null or empty strings are kept as passed and written
	 * as such on the next save.
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * No bound is enforced, so zero or a negative day count is kept as passed.
	 */
	public void setMinRentDay(int minRentDay) {
		this.minRentDay = minRentDay;
	}


	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setShoppingCenter(String shoppingCenter) {
		this.shoppingCenter = shoppingCenter;
	}

	public String getShoppingCenterId() {
		return shoppingCenterId;
	}

	public void setShoppingCenterId(String shoppingCenterId) {
		this.shoppingCenterId = shoppingCenterId;
	}

	public void setPlatformExpress(int platformExpress) {
		this.platformExpress = platformExpress;
	}

	public void setSelfCarrier(int selfCarrier) {
		this.selfCarrier = selfCarrier;
	}

	/**
	 * createTime and updateTime are not set automatically and hold 0 until a setter or a table
	 * load fills them.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * version is only stored, and this class never raises it on save or update.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDepositProdId(String depositProdId) {
		this.depositProdId = depositProdId;
	}


	public void setSelfSale(int selfSale) {
		this.selfSale = selfSale;
	}


	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}


	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public void setTinyMainImage(String tinyMainImage) {
		this.tinyMainImage = tinyMainImage;
	}

	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}


	public void setModifTime(long modifTime) {
		this.modifTime = modifTime;
	}


	public void setModifRemark(String modifRemark) {
		this.modifRemark = modifRemark;
	}


	/**
	 * This is different from Model's getId, which returns the row id ActiveAndroid assigns; this
	 * returns the productId string as last set or loaded.
	 */
	public String getProductId() {
		return productId;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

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
	 * A product whose minimum rent days were never set returns 0 here.
	 */
	public int getMinRentDay() {
		return minRentDay;
	}


	public String getCategoryName() {
		return categoryName;
	}


	public String getProvinceName() {
		return provinceName;
	}


	public String getCityName() {
		return cityName;
	}


	public String getDistrict() {
		return district;
	}


	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getShoppingCenter() {
		return shoppingCenter;
	}


	/**
	 * Returns the raw int flag, and the class gives no meaning to particular values.
	 */
	public int getPlatformExpress() {
		return platformExpress;
	}

	public int getSelfCarrier() {
		return selfCarrier;
	}


	public long getCreateTime() {
		return createTime;
	}


	public long getUpdateTime() {
		return updateTime;
	}


	public int getVersion() {
		return version;
	}


	public String getUserId() {
		return userId;
	}


	public int getStatus() {
		return status;
	}


	public String getDepositProdId() {
		return depositProdId;
	}


	public int getSelfSale() {
		return selfSale;
	}


	public int getSort() {
		return sort;
	}


	public String getTitleImage() {
		return titleImage;
	}


	public String getMainImage() {
		return mainImage;
	}


	public String getTinyMainImage() {
		return tinyMainImage;
	}


	public long getReleaseTime() {
		return releaseTime;
	}


	public long getModifTime() {
		return modifTime;
	}


	public String getModifRemark() {
		return modifRemark;
	}

	/**
	 * Returns the field itself with no copy, so a caller's changes to the list show up in this
	 * product.
	 */
	public List<ProductImages> getProductImageList() {
		return productImageList;
	}


	/**
	 * Keeps the caller's list reference, so later changes to that list are seen here too.
	 */
	public void setProductImageList(List<ProductImages> productImageList) {
		this.productImageList = productImageList;
	}

	/**
	 * Like the other explain texts, this returns null for a product loaded from the table unless
	 * it was set after loading.
	 */
	public String getExplainCleaning() {
		return explainCleaning;
	}


	public void setExplainCleaning(String explainCleaning) {
		this.explainCleaning = explainCleaning;
	}


	public String getExplainExceptions() {
		return explainExceptions;
	}

	public void setExplainExceptions(String explainExceptions) {
		this.explainExceptions = explainExceptions;
	}

	public String getExplainLogistics() {
		return explainLogistics;
	}

	public void setExplainLogistics(String explainLogistics) {
		this.explainLogistics = explainLogistics;
	}

	public String getExplainSafety() {
		return explainSafety;
	}

	public void setExplainSafety(String explainSafety) {
		this.explainSafety = explainSafety;
	}
}
