/*
 * Holds a coupon record as twenty-five string fields and moves it between Android components as a
 * Parcelable. Callers fill it through the setters, and writeToParcel appends all twenty-five
 * values to a Parcel in declaration order. CREATOR.createFromParcel builds a fresh instance with
 * the no-argument constructor and feeds the values back through the setters in that same order. No
 * field is parsed or checked, so amounts, counts, flags and times travel exactly as the strings
 * that were set, null included.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

//优惠券
public class CouponInfoItem implements Parcelable {

    /**
     * Every field is a String, even money, discount, maxNum and the time fields. Nothing here
     * converts them to numbers or dates, so any conversion happens in the code that reads them,
     * and a malformed value passes through unchanged.
     */
    private String id;
    private String store_id;
    private String is_start;
    private String status;
    private String title;
    private String relate_id;
    private String red_id;
    private String use_share_limit;
    private String create_at;
    private String update_at;
    private String relate_type;
    private String share_title;
    private String meal_id;
    private String redtitle;
    private String redtype;
    private String money;
    private String moneyOff;
    private String discount;
    private String discountOff;
    private String maxNum;
    private String validTime;
    private String expireTime;
    private String valid_store_time;
    private String red_count;
    private String video_share_count;


    /**
     * The accessors only store and return the reference, with no trimming, defaulting or
     * validation. A getter returns null until its setter or the parcel creator has assigned a
     * value.
     */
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

    public String getIs_start() {
        return is_start;
    }

    public void setIs_start(String is_start) {
        this.is_start = is_start;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public String getRed_id() {
        return red_id;
    }

    public void setRed_id(String red_id) {
        this.red_id = red_id;
    }

    public String getUse_share_limit() {
        return use_share_limit;
    }

    public void setUse_share_limit(String use_share_limit) {
        this.use_share_limit = use_share_limit;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public String getRelate_type() {
        return relate_type;
    }

    public void setRelate_type(String relate_type) {
        this.relate_type = relate_type;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getMeal_id() {
        return meal_id;
    }

    public void setMeal_id(String meal_id) {
        this.meal_id = meal_id;
    }

    public String getRedtitle() {
        return redtitle;
    }

    public void setRedtitle(String redtitle) {
        this.redtitle = redtitle;
    }

    public String getRedtype() {
        return redtype;
    }

    public void setRedtype(String redtype) {
        this.redtype = redtype;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoneyOff() {
        return moneyOff;
    }

    public void setMoneyOff(String moneyOff) {
        this.moneyOff = moneyOff;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountOff() {
        return discountOff;
    }

    public void setDiscountOff(String discountOff) {
        this.discountOff = discountOff;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getValid_store_time() {
        return valid_store_time;
    }

    public void setValid_store_time(String valid_store_time) {
        this.valid_store_time = valid_store_time;
    }

    public String getRed_count() {
        return red_count;
    }

    public void setRed_count(String red_count) {
        this.red_count = red_count;
    }

    public String getVideo_share_count() {
        return video_share_count;
    }

    public void setVideo_share_count(String video_share_count) {
        this.video_share_count = video_share_count;
    }

    /**
     * Returns 0 because the object writes only strings and no file descriptors, so the
     * CONTENTS_FILE_DESCRIPTOR flag does not apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes the fields as a flat sequence with no names or count, so each value is known only by
     * its position; the flags argument is ignored. createFromParcel below depends on this exact
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(store_id);
        dest.writeString(is_start);
        dest.writeString(status);
        dest.writeString(title);
        dest.writeString(relate_id);
        dest.writeString(red_id);
        dest.writeString(use_share_limit);
        dest.writeString(create_at);
        dest.writeString(update_at);
        dest.writeString(relate_type);
        dest.writeString(share_title);
        dest.writeString(meal_id);
        dest.writeString(redtitle);
        dest.writeString(redtype);
        // money is the sixteenth value written, and createFromParcel must read it sixteenth too.
        // Suppose moneyOff were moved above money here but not there: a coupon written with money
        // "10" and moneyOff "2" would be rebuilt with money "2" and moneyOff "10", and no error
        // would be raised.
        dest.writeString(money);
        dest.writeString(moneyOff);
        dest.writeString(discount);
        dest.writeString(discountOff);
        dest.writeString(maxNum);
        dest.writeString(validTime);
        dest.writeString(expireTime);
        dest.writeString(valid_store_time);
        dest.writeString(red_count);
        // video_share_count is the last value. A new field should be written after it and read
        // after setVideo_share_count below, so that earlier positions stay stable.
        dest.writeString(video_share_count);
    }


    /**
     * Android finds this constant by name to rebuild instances from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<CouponInfoItem> CREATOR = new Parcelable.Creator<CouponInfoItem>() {

        // Allocates an array of the requested size whose slots all start as null; the caller fills
        // them.
        @Override
        public CouponInfoItem[] newArray(int size) {
            return new CouponInfoItem[size];
        }


        // 将Parcel对象反序列化为CouponInfoItem
        @Override
        public CouponInfoItem createFromParcel(Parcel source) {
            // Starts from the default constructor, so any field not assigned below would stay
            // null. Each readString call consumes the next value in the order writeToParcel wrote
            // it.
            CouponInfoItem data = new CouponInfoItem();
            data.setId(source.readString());
            data.setStore_id(source.readString());
            data.setIs_start(source.readString());
            data.setStatus(source.readString());
            data.setTitle(source.readString());
            data.setRelate_id(source.readString());
            data.setRed_id(source.readString());
            data.setUse_share_limit(source.readString());
            data.setCreate_at(source.readString());
            data.setUpdate_at(source.readString());
            data.setRelate_type(source.readString());
            data.setShare_title(source.readString());
            data.setMeal_id(source.readString());
            data.setRedtitle(source.readString());
            data.setRedtype(source.readString());
            data.setMoney(source.readString());
            data.setMoneyOff(source.readString());
            data.setDiscount(source.readString());
            data.setDiscountOff(source.readString());
            data.setMaxNum(source.readString());
            data.setValidTime(source.readString());
            data.setExpireTime(source.readString());
            data.setValid_store_time(source.readString());
            data.setRed_count(source.readString());
            // After this final read, the parcel position sits just past this coupon's data, so a
            // caller reading several coupons in sequence starts the next one at the right place.
            data.setVideo_share_count(source.readString());
            return data;
        }
    };
}
