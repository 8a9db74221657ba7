/*
 * Holds one voucher-code order for a set meal as flat text fields, each with a plain getter and
 * setter and no logic of its own. Every value, including the status, the pay time and the amount,
 * stays a string. Any comparison or arithmetic is left to the caller, which must parse the text
 * and decide what null or non-numeric input means.
 */
package com.dalridex.app.domain;

//套餐券码订单
public class PackageCodeInfoItem {

    private String title;               // 套餐名称
    private String meal_id;
    private String bargain_id;
    private String code;                // 券码
    /**
     * Compare as text with "0".equals(code_status); the class gives no other value a meaning, and
     * a null status then simply counts as not matching.
     */
    private String code_status;         // 0:未使用
    private String order_num;           // 订单号
    private String mobile;              // 用户手机号
    private String payTime;             // 支付时间
    /**
     * Integer text in fen, so after parsing divide by 100 to show yuan: "1250" becomes 12.50.
     */
    private String amount;              // 支付金额(分)

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode_status() {
        return code_status;
    }

    public void setCode_status(String code_status) {
        this.code_status = code_status;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
