/*
 * Represents one dish on a store's menu, with all ten values kept as strings exactly as set, and
 * carries it between Android components as a Parcelable. writeToParcel writes the fields directly,
 * and CREATOR.createFromParcel rebuilds an item through the no-argument constructor and the
 * setters. The two must handle the fields in the same order. Price is in fen, and status and type
 * are text codes, so callers compare strings rather than numbers.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

//菜品
/**
 * Parcelable only (not also Serializable), so putExtra("rightItem", item) picks the Parcelable
 * overload. The parcel holds the ten strings in field order.
 */
public class DishItem implements Parcelable {

    private String id;                  // 菜品ID
    private String name;                // 菜品名称
    private String img;                 // 图片地址
    /**
     * Kept as text, so any arithmetic needs a parse first; for example "1500" fen is 15 yuan.
     */
    private String price;               // 价格(分)
    private String sort;                // 排序
    private String type_id;             // 分类ID
    private String store_id;            // 店铺ID
    /**
     * status uses "0" for off-shelf, while type uses "-1", so the two fields can't share
     * comparison constants.
     */
    private String status;              // 1:上架  0:下架
    private String version;             // 版本
    private String type;                // 1:上架  -1:下架  0:添加

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(price);
        dest.writeString(sort);
        dest.writeString(type_id);
        dest.writeString(store_id);
        dest.writeString(status);
        dest.writeString(version);
        dest.writeString(type);
    }

    /**
     * The Parcelable machinery looks up this static field by name to rebuild instances.
     */
    public static final Parcelable.Creator<DishItem> CREATOR = new Parcelable.Creator<DishItem>() {
        @Override
        public DishItem createFromParcel(Parcel source) {
            // Reads the strings back in exactly the order they were written. Every value is a
            // string, so swapping two reads raises no error and silently puts, for example, the
            // name into img.
            DishItem item = new DishItem();
            item.setId(source.readString());
            item.setName(source.readString());
            item.setImg(source.readString());
            item.setPrice(source.readString());
            item.setSort(source.readString());
            item.setType_id(source.readString());
            item.setStore_id(source.readString());
            item.setStatus(source.readString());
            item.setVersion(source.readString());
            item.setType(source.readString());
            return item;
        }

        @Override
        public DishItem[] newArray(int size) {
            // Only allocates the array; its entries start as null.
            return new DishItem[size];
        }
    };
}
