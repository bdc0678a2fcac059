/*
 * Stores a product form's rent price, pledge price, minimum rent days and two delivery options as
 * one row of the ProductFormInfo table through ActiveAndroid, with a getter and setter for each
 * field. Every value is kept as a String, including the three that Products holds as int, so
 * moving data between the two classes needs a conversion.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ProductFormInfo")
public class ProductFormInfo extends Model {

    @Column(name = "rentPrice")
    private String rentPrice;

    @Column(name = "pledgePrice")
    private String pledgePrice;


    @Column(name = "minRentDay")
    private String minRentDay;

    @Column(name = "platformExpress")
    private String platformExpress;

    @Column(name = "selfCarrier")
    private String selfCarrier;

    public String getMinRentDay() {
        return minRentDay;
    }

    public void setMinRentDay(String minRentDay) {
        this.minRentDay = minRentDay;
    }

    public String getPlatformExpress() {
        return platformExpress;
    }

    public void setPlatformExpress(String platformExpress) {
        this.platformExpress = platformExpress;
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

    public String getSelfCarrier() {
        return selfCarrier;
    }

    public void setSelfCarrier(String selfCarrier) {
        this.selfCarrier = selfCarrier;
    }
}
