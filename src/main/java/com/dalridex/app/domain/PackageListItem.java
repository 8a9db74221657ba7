/*
 * Carries one row of a set-meal list (id, store, title, flags, share title and prices), all as
 * strings with plain accessors and no checks.
 */
package com.dalridex.app.domain;

//套餐列表
public class PackageListItem {

    private String id;
    private String store_id;
    private String title;               // 套餐名称
    private String status;              // 0:上架
    private String is_top;              // 1:置顶
    /**
     * A caller that reads this field as description text gets the flag value instead, so code that
     * fills it and code that reads it must both keep to this reuse.
     */
    private String desc;                // 存放 is_bargain (0:砍价套餐)
    private String share_title;         // 分享标题
    /**
     * Fen text like price below; compare the two only after parsing, e.g. "990" and "1200" are
     * 9.90 and 12.00 yuan.
     */
    private String min_price;           // 最低价(分)
    private String price;               // 总价(分)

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
