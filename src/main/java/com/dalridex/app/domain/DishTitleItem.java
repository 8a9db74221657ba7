/*
 * Represents one dish category of a store and makes it Parcelable. The selection flag is stored as
 * the text "true" or "false" rather than as a boolean. writeToParcel writes the six strings and
 * CREATOR reads them back in the same order; changing one side alone misaligns every field after
 * the change.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

//菜品分类
/**
 * Parcelable so the category list can be handed to DishListActivity ("leftlists"). The parcel
 * holds the six strings in field order.
 */
public class DishTitleItem implements Parcelable {

    private String id;                  // 分类ID
    private String name;                // 分类名称
    private String sort;                // 排序
    private String store_id;            // 店铺ID
    /**
     * type "1" marks the special add-category entry rather than a real category.
     */
    private String type;                // 1:添加分类  0:分类
    /**
     * Compare with "true".equals(...), because an item whose flag was never set holds null, and
     * calling isSelect.equals on it would throw.
     */
    private String isSelect;            // "true":选中  "false":未选中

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

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(sort);
        dest.writeString(store_id);
        dest.writeString(type);
        dest.writeString(isSelect);
    }

    public static final Parcelable.Creator<DishTitleItem> CREATOR = new Parcelable.Creator<DishTitleItem>() {
        @Override
        public DishTitleItem createFromParcel(Parcel source) {
            // Reads the six strings in written order: id, name, sort, store_id, type, isSelect.
            DishTitleItem item = new DishTitleItem();
            item.setId(source.readString());
            item.setName(source.readString());
            item.setSort(source.readString());
            item.setStore_id(source.readString());
            item.setType(source.readString());
            item.setIsSelect(source.readString());
            return item;
        }

        @Override
        public DishTitleItem[] newArray(int size) {
            // The framework calls this when unparcelling arrays; entries start as null.
            return new DishTitleItem[size];
        }
    };
}
