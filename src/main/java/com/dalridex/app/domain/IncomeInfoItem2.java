/*
 * Holds one income record of ten strings, with tag and tagcolor alongside the amounts and times,
 * and moves it between Android components as a Parcelable. writeToParcel appends the ten values in
 * declaration order, and CREATOR.createFromParcel reads them back in the same order into a new
 * instance via the setters. The class has no logic of its own, so whatever strings are set, null
 * included, arrive unchanged on the receiving side.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

//收益记录
public class IncomeInfoItem2 implements Parcelable {

    /**
     * The amounts are stored as strings and are not checked against one another, so no relation
     * between orderAmount, paidAmount and merchIncomeAmount is enforced here.
     */
    private String date;
    private String time_for;
    private String time_full;
    private String orderAmount;
    private String paidAmount;
    private String merchIncomeAmount;
    private String orderNum;
    private String myname;

    /**
     * tag and tagcolor are the last two fields in both declaration and parcel order. They are
     * written ninth and tenth and must be read ninth and tenth.
     */
    private String tag;
    private String tagcolor;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime_for() {
        return time_for;
    }

    public void setTime_for(String time_for) {
        this.time_for = time_for;
    }

    public String getTime_full() {
        return time_full;
    }

    public void setTime_full(String time_full) {
        this.time_full = time_full;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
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

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getMyname() {
        return myname;
    }

    public void setMyname(String myname) {
        this.myname = myname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagcolor() {
        return tagcolor;
    }

    public void setTagcolor(String tagcolor) {
        this.tagcolor = tagcolor;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(time_for);
        dest.writeString(time_full);
        dest.writeString(orderAmount);
        dest.writeString(paidAmount);
        dest.writeString(merchIncomeAmount);
        dest.writeString(orderNum);
        dest.writeString(myname);
        dest.writeString(tag);
        dest.writeString(tagcolor);
    }


    public static final Creator<IncomeInfoItem2> CREATOR = new Parcelable.Creator<IncomeInfoItem2>() {

        @Override
        public IncomeInfoItem2[] newArray(int size) {
            return new IncomeInfoItem2[size];
        }


        // 将Parcel对象反序列化为IncomeInfoItem2
        @Override
        public IncomeInfoItem2 createFromParcel(Parcel source) {
            // Reads in strict position. If writeToParcel wrote a record with tag "A" and tagcolor
            // "B" but the last two reads here were swapped, the rebuilt record would hold tag "B"
            // and tagcolor "A", and no error would be raised.
            IncomeInfoItem2 data = new IncomeInfoItem2();
            data.setDate(source.readString());
            data.setTime_for(source.readString());
            data.setTime_full(source.readString());
            data.setOrderAmount(source.readString());
            data.setPaidAmount(source.readString());
            data.setMerchIncomeAmount(source.readString());
            data.setOrderNum(source.readString());
            data.setMyname(source.readString());
            data.setTag(source.readString());
            data.setTagcolor(source.readString());
            return data;
        }
    };
}
