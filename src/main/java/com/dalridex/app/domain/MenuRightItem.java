/*
 * Represents one dish line in an order and passes it between components as a Parcelable. It
 * carries the dish data, the category header the dish sits under, and the chosen quantity.
 * writeToParcel and createFromParcel must handle the twelve fields in the same order and with the
 * same types, and the two int fields sit at fixed slots among the strings. Several fields have
 * only setters, yet they still travel in the parcel.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

//订单菜品
public class MenuRightItem implements Parcelable {

    /**
     * price is an integer fen string; selectNum is the ordered quantity.
     */
    private String id;
    private String name;
    private String img;
    private String desc;
    private String price;
    private String headerId;
    private String store_id;
    private String version;
    private String sort;
    /**
     * headerIndex and selectNum are ints, so both default to 0 on a new instance.
     */
    private int headerIndex;
    private String headerTitle;
    /**
     * The ordered quantity starts at 0 on a fresh item, and a parcel round trip keeps its current
     * value.
     */
    private int selectNum;

    /**
     * createFromParcel uses this no-argument constructor before it fills the fields.
     */
    public MenuRightItem() {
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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setHeaderIndex(int headerIndex) {
        this.headerIndex = headerIndex;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror createFromParcel field for field.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(desc);
        dest.writeString(price);
        dest.writeString(headerId);
        dest.writeString(store_id);
        dest.writeString(version);
        dest.writeString(sort);
        // The ints are written with writeInt, so the reader must call readInt at the same slot;
        // reading one as a string would shift every later field.
        dest.writeInt(headerIndex);
        dest.writeString(headerTitle);
        dest.writeInt(selectNum);
    }

    /**
     * The Parcelable machinery looks up this static field by name to rebuild the object.
     */
    public static final Creator<MenuRightItem> CREATOR = new Parcelable.Creator<MenuRightItem>() {

        @Override
        public MenuRightItem[] newArray(int size) {
            // Only allocates the array; its entries start as null.
            return new MenuRightItem[size];
        }

        // 将Parcel对象反序列化为MenuRightItem
        @Override
        public MenuRightItem createFromParcel(Parcel source) {
            // Assigns the private fields directly rather than through setters, which the nested
            // class may do because it sits inside MenuRightItem. The order follows writeToParcel,
            // so for example headerIndex is the tenth value and is read with readInt.
            MenuRightItem data = new MenuRightItem();
            data.id = source.readString();
            data.name = source.readString();
            data.img = source.readString();
            data.desc = source.readString();
            data.price = source.readString();
            data.headerId = source.readString();
            data.store_id = source.readString();
            data.version = source.readString();
            data.sort = source.readString();
            data.headerIndex = source.readInt();
            data.headerTitle = source.readString();
            data.selectNum = source.readInt();
            return data;
        }
    };
}
