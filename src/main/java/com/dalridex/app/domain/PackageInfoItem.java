/*
 * Carries the detail of one set meal: its identity, the store it belongs to, prices, timestamps,
 * flags and bargaining counters, each as a string with a plain getter and setter. No field is
 * checked or converted here. A caller that sorts, sums or tests a flag must parse the text itself
 * and choose what null means.
 */
package com.dalridex.app.domain;

//套餐详情
public class PackageInfoItem {

    private String id;
    private String store_id;
    private String title;               // 套餐名称
    /**
     * Both price and min_price are fen texts; "3800" shown as yuan is 3800 / 100 = 38.00.
     */
    private String price;               // 总价(分)
    private String min_price;           // 最低价(分)
    private String created_at;
    private String updated_at;
    /**
     * status and is_top hold flags as text with no meaning fixed in this class; PackageListItem
     * documents the same two keys.
     */
    private String status;
    private String is_top;
    /**
     * The counters arrive as decimal texts, so compare them only after parsing: as strings "10"
     * sorts before "9", as numbers it is larger.
     */
    private String bargain_num;         // 砍价次数
    private String price_count;
    private String user_count;          // 参与人数
    private String pay_count;
    private String bargain_count;
    /**
     * Test with "0".equals(is_bargain) rather than treating it as a boolean; null and any other
     * text then count as not a bargain meal.
     */
    private String is_bargain;          // 0:砍价套餐

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getBargain_num() {
        return bargain_num;
    }

    public void setBargain_num(String bargain_num) {
        this.bargain_num = bargain_num;
    }

    public String getPrice_count() {
        return price_count;
    }

    public void setPrice_count(String price_count) {
        this.price_count = price_count;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public String getPay_count() {
        return pay_count;
    }

    public void setPay_count(String pay_count) {
        this.pay_count = pay_count;
    }

    public String getBargain_count() {
        return bargain_count;
    }

    public void setBargain_count(String bargain_count) {
        this.bargain_count = bargain_count;
    }

    public String getIs_bargain() {
        return is_bargain;
    }

    public void setIs_bargain(String is_bargain) {
        this.is_bargain = is_bargain;
    }
}
