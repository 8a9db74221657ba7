/*
 * Holds one result of a voucher-code search; its six fields share their names with fields of
 * PackageCodeInfoItem, and each is a string with a plain getter and setter.
 */
package com.dalridex.app.domain;

//券码搜索结果
public class SearchPackageItem {

    /**
     * meal_id and bargain_id are kept side by side and this class does not say which one a given
     * result carries, so a reader checks each for null before use.
     */
    private String meal_id;
    private String bargain_id;
    private String title;               // 套餐名称
    private String code;                // 券码
    private String mobile;              // 用户手机号
    private String payTime;             // 支付时间

    public String getMeal_id() {
        return meal_id;
    }

    public void setMeal_id(String meal_id) {
        this.meal_id = meal_id;
    }

    public String getBargain_id() {
        return bargain_id;
    }

    public void setBargain_id(String bargain_id) {
        this.bargain_id = bargain_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
