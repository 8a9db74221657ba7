package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

//优惠券关联的套餐
/**
 * Filled by fastjson from the coupon detail's "meal" object (CouponInfoModelImpl), which needs the
 * no-argument constructor and a setter per key; then handed on as a Parcelable extra
 * ("mealItem"). The parcel holds the three strings in field order.
 */
public class MealItem implements Parcelable {

    private String meal_id;             // 套餐ID
    private String title;               // 套餐名称
    private String is_bargain;          // 0:砍价套餐

    public MealItem() {
    }

    public String getMeal_id() {
        return meal_id;
    }

    public void setMeal_id(String meal_id) {
        this.meal_id = meal_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_bargain() {
        return is_bargain;
    }

    public void setIs_bargain(String is_bargain) {
        this.is_bargain = is_bargain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel.
        dest.writeString(meal_id);
        dest.writeString(title);
        dest.writeString(is_bargain);
    }

    public static final Parcelable.Creator<MealItem> CREATOR = new Parcelable.Creator<MealItem>() {
        @Override
        public MealItem createFromParcel(Parcel source) {
            MealItem item = new MealItem();
            item.setMeal_id(source.readString());
            item.setTitle(source.readString());
            item.setIs_bargain(source.readString());
            return item;
        }

        @Override
        public MealItem[] newArray(int size) {
            return new MealItem[size];
        }
    };
}
