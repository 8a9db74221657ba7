/*
 * Holds one dish inside a set meal as name, count and price texts with plain accessors; neither
 * count nor price is parsed here, so callers convert them.
 */
package com.dalridex.app.domain;

//套餐菜品
public class PackageDishItem {

    private String name;                // 菜品名称
    private String num;                 // 数量
    private String price;               // 价格

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
