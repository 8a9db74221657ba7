/*
 * Holds one order record with booking, payment and billing strings plus two integer hour values,
 * and makes it Parcelable for passing between Android components. writeToParcel and
 * CREATOR.createFromParcel walk the 22 fields in the same fixed sequence. Unlike the other classes
 * here, the two ints are written in the middle of that sequence, after billIdentifyNumber and
 * before menu_id, status and amount, and the reader mirrors that exact placement. A change on
 * either side must be matched on the other at the same position.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The implicit no-argument constructor is what CREATOR calls, so it must remain available.
 */
public class OrderManagerItem implements Parcelable {
    private String id;                      // 主键uuid
    private String repastRequireID;         // 订单状态
    private String orderNum;                // 订单号
    private String serial;
    private String cuid;                    // 用户
    private String createAt;		
    private String subscribePeople;         // 预定人数
    private String subscribeTime;           // 预定时间
    private String subscribeBalcony;        // 预定餐台
    private String remark;                  // 备注
    private String dishName;                // 菜单名字
    private String userName;                // 预定人名
    private String mobile;                  // 手机号码
    /**
     * payCount, payCreateAt and amount are kept as text; no numeric or date parsing happens in
     * this class.
     */
    private String payCount;
    private String payCreateAt;
    private String billTitle;               // 发票抬头
    private String billIdentifyNumber;      // 税号
    private String menu_id;
    private String status;                  // 状态
    private String amount;                  // 支付金额

    /**
     * These ints default to 0 and can never be null, unlike the surrounding string fields.
     */
    private int hourTime;
    private int  hourTimeCompartor;
    
    
    
    /**
     * Plain accessors with no checks or copying; the setters are also the path createFromParcel
     * uses to fill every field.
     */
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getRepastRequireID() {
        return repastRequireID;
    }
    public void setRepastRequireID(String repastRequireID) {
        this.repastRequireID = repastRequireID;
    }
    public String getOrderNum() {
        return orderNum;
    }
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
    public String getSerial() {
        return serial;
    }
    public void setSerial(String serial) {
        this.serial = serial;
    }
    public String getCuid() {
        return cuid;
    }
    public void setCuid(String cuid) {
        this.cuid = cuid;
    }
    public String getCreateAt() {
        return createAt;
    }
    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }
    public String getSubscribePeople() {
        return subscribePeople;
    }
    public void setSubscribePeople(String subscribePeople) {
        this.subscribePeople = subscribePeople;
    }
    public String getSubscribeTime() {
        return subscribeTime;
    }
    public void setSubscribeTime(String subscribeTime) {
        this.subscribeTime = subscribeTime;
    }
    public String getSubscribeBalcony() {
        return subscribeBalcony;
    }
    public void setSubscribeBalcony(String subscribeBalcony) {
        this.subscribeBalcony = subscribeBalcony;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getDishName() {
        return dishName;
    }
    public void setDishName(String dishName) {
        this.dishName = dishName;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getPayCount() {
        return payCount;
    }
    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }
    public String getPayCreateAt() {
        return payCreateAt;
    }
    public void setPayCreateAt(String payCreateAt) {
        this.payCreateAt = payCreateAt;
    }
    public String getBillTitle() {
        return billTitle;
    }
    public void setBillTitle(String billTitle) {
        this.billTitle = billTitle;
    }
    public String getBillIdentifyNumber() {
        return billIdentifyNumber;
    }
    public void setBillIdentifyNumber(String billIdentifyNumber) {
        this.billIdentifyNumber = billIdentifyNumber;
    }
    
    public int getHourTime() {
        return hourTime;
    }
    public void setHourTime(int hourTime) {
        this.hourTime = hourTime;
    }
    public int getHourTimeCompartor() {
        return hourTimeCompartor;
    }
    public void setHourTimeCompartor(int hourTimeCompartor) {
        this.hourTimeCompartor = hourTimeCompartor;
    }
    public String getMenu_id() {
        return menu_id;
    }
    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    /**
     * Null strings are written as null and read back as null. The flags argument is not consulted,
     * so the output is the same for any flags value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(repastRequireID);
        dest.writeString(orderNum);
        dest.writeString(serial);
        
        dest.writeString(cuid);
        dest.writeString(createAt);
        dest.writeString(subscribePeople);
        dest.writeString(subscribeTime);
        
        dest.writeString(subscribeBalcony);
        dest.writeString(remark);
        dest.writeString(dishName);
        dest.writeString(userName);
        
        dest.writeString(mobile);
        dest.writeString(payCount);
        dest.writeString(payCreateAt);
        
        dest.writeString(billTitle);
        dest.writeString(billIdentifyNumber);
        
        // The ints sit between the billing strings and menu_id. Moving them, for example to the
        // end, without moving the matching readInt calls would make readInt consume menu_id's data
        // and leave menu_id, status and amount misaligned.
        dest.writeInt(hourTime);
        dest.writeInt(hourTimeCompartor);
        
        // menu_id, status and amount follow the ints. A new field appended after amount needs a
        // matching read after setAmount.
        dest.writeString(menu_id);
        
        dest.writeString(status);
        dest.writeString(amount);
    }
    
    /**
     * The framework looks up this exact public static field named CREATOR to rebuild instances.
     */
    public static final Parcelable.Creator<OrderManagerItem> CREATOR = new Parcelable.Creator<OrderManagerItem>() {
        @Override
        public OrderManagerItem createFromParcel(Parcel source) {
            // Reads seventeen strings, then two ints, then three strings, matching writeToParcel
            // step for step.
            OrderManagerItem item = new OrderManagerItem();
            item.setId(source.readString());
            item.setRepastRequireID(source.readString());
            item.setOrderNum(source.readString());
            item.setSerial(source.readString());
            item.setCuid(source.readString());
            item.setCreateAt(source.readString());
            item.setSubscribePeople(source.readString());
            item.setSubscribeTime(source.readString());
            item.setSubscribeBalcony(source.readString());
            item.setRemark(source.readString());
            item.setDishName(source.readString());
            item.setUserName(source.readString());
            item.setMobile(source.readString());
            item.setPayCount(source.readString());
            item.setPayCreateAt(source.readString());
            item.setBillTitle(source.readString());
            item.setBillIdentifyNumber(source.readString());
            // Must stay right after setBillIdentifyNumber, where the first writeInt sits in the
            // written sequence.
            item.setHourTime(source.readInt());
            item.setHourTimeCompartor(source.readInt());
            item.setMenu_id(source.readString());
            item.setStatus(source.readString());
            item.setAmount(source.readString());
            return item;
        }

        // Gives an array of the requested length with null slots; for size 4, four nulls.
        @Override
        public OrderManagerItem[] newArray(int size) {
            return new OrderManagerItem[size];
        }
    };
    /**
     * 0 means no file descriptors are in the parcel; only strings and ints are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    
}
