/*
 * Holds one month's income summary, with its amounts as fen strings and with id as the key used to
 * request that month's details. Fields are stored as set, with no parsing or checks.
 */
package com.dalridex.app.domain;

//月收益
public class IncomeMonthItem {

    /**
     * id is sent back as the month detail's date. Amounts are integer fen strings as received.
     */
    private String id;
    private String date;
    /**
     * The amounts are fen text and must be parsed before summing; adding the strings "100" and
     * "50" gives "10050", not 150.
     */
    private String orderAmount;
    private String paidAmount;
    private String merchIncomeAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getMerchIncomeAmount() {
        return merchIncomeAmount;
    }

    public void setMerchIncomeAmount(String merchIncomeAmount) {
        this.merchIncomeAmount = merchIncomeAmount;
    }
}
