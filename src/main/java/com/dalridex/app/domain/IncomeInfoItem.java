/*
 * Holds one income record of nine string fields and carries it between Android components as a
 * Parcelable. writeToParcel appends the nine values in declaration order, from suid to scan.
 * CREATOR.createFromParcel rebuilds an instance by reading them in that same order through the
 * setters. Values are neither parsed nor validated, so amounts and timestamps round-trip exactly
 * as the strings supplied.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

//收益记录
public class IncomeInfoItem implements Parcelable {

    /**
     * All fields start null and stay null until set; Parcel.writeString and readString carry null
     * through unchanged.
     */
    private String suid;
    private String orderID;
    private String cuid;
    private String payCount;
    private String createAt;
    private String orderNum;
    private String userName;
    private String amount;
    private String scan;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getPayCount() {
        return payCount;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getScan() {
        return scan;
    }

    public void setScan(String scan) {
        this.scan = scan;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The parcel stores no field names, so this write order is the only format; the flags argument
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(suid);
        dest.writeString(orderID);
        dest.writeString(cuid);
        dest.writeString(payCount);
        dest.writeString(createAt);
        dest.writeString(orderNum);
        dest.writeString(userName);
        dest.writeString(amount);
        dest.writeString(scan);
    }


    public static final Creator<IncomeInfoItem> CREATOR = new Parcelable.Creator<IncomeInfoItem>() {

        @Override
        public IncomeInfoItem[] newArray(int size) {
            return new IncomeInfoItem[size];
        }


        // 将Parcel对象反序列化为IncomeInfoItem
        @Override
        public IncomeInfoItem createFromParcel(Parcel source) {
            // Each readString takes the next value in sequence, so the setter calls must mirror
            // writeToParcel exactly. For example, dropping the setCuid line would put the written
            // cuid value into payCount, shift each later field by one and leave the scan value
            // unread.
            IncomeInfoItem data = new IncomeInfoItem();
            data.setSuid(source.readString());
            data.setOrderID(source.readString());
            data.setCuid(source.readString());
            data.setPayCount(source.readString());
            data.setCreateAt(source.readString());
            data.setOrderNum(source.readString());
            data.setUserName(source.readString());
            data.setAmount(source.readString());
            data.setScan(source.readString());

            return data;
        }
    };
}
