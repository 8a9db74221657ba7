/*
 * Holds one row of the paid list: a date, three amounts in fen, a label and a display color, all
 * as strings. Values are stored as set and nothing converts or validates them. A caller turning
 * color into a parsed color must add the '#' first, for example "ff8800" becomes "#ff8800".
 */
package com.dalridex.app.domain;

//已付款列表
public class ExposeItem {

    /**
     * Amounts are integer fen strings as received; color is hex without '#'.
     */
    private String date;
    /**
     * The three amounts are fen strings; for example "250" shows as 2.50 yuan after conversion.
     */
    private String orderAmount;
    private String paidAmount;
    private String merchIncomeAmount;
    private String label;
    private String color;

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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
