/*
 * Carries one order entry, including a dish name, two expiry values and two integer hour values,
 * and makes it Parcelable so it can pass between Android components. writeToParcel emits nineteen
 * strings followed by the two ints. CREATOR.createFromParcel reads them back in the same sequence
 * through the setters. That shared sequence is the only link between the two methods, so any field
 * change must be mirrored in both at the same position.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR builds instances through the implicit no-argument constructor, so one must stay
 * available.
 */
public class OrderItem implements Parcelable {
    private String id;			            // 主键uuid
    private String serial;					
    private String cuid;                    // 用户userid
    private String repastRequireID;	        // 订单状态
    private String subscribePeople;	        // 预定人数
    private String subscribeTime;	        // 预定时间
    private String subscribeBalcony;	    // 预定餐台
    private String remark;	                // 其他说明
    private String dishName;
    private String userName;                // 真实名字
    private String type;
    /**
     * Both expiry values are stored as given; nothing here derives one from the other or compares
     * either with the current time.
     */
    private String expireTime;              // 过期时间
    private String expire;
    
    private String suid;
    private String storeID;
    private String companyID;
    private String orderNum;
    private String createAt;
    
    private String mobile;
    /**
     * Unlike the string fields, the two ints cannot be null. An instance that never had them set
     * holds 0 and parcels 0.
     */
    private int hourTime;
    private int  hourTimeCompartor;

    /**
     * Accessors neither validate nor copy. Since createFromParcel fills every field through the
     * setters, logic added to a setter also runs during unparceling.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
    
    public String getRepastRequireID() {
        return repastRequireID;
    }
    
    public void setRepastRequireID(String repastRequireID) {
        this.repastRequireID = repastRequireID;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    /**
     * 0 means the parcel holds no file descriptors; only strings and ints are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The strings come first and the two ints last, and the reader depends on exactly this split.
     * A readInt at a position where a string was written would return unrelated data and shift
     * every later field. Null strings round-trip as null, and flags is not read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(serial);
        dest.writeString(cuid);
        dest.writeString(repastRequireID);
        
        dest.writeString(subscribePeople);
        dest.writeString(subscribeTime);
        dest.writeString(subscribeBalcony);
        dest.writeString(remark);
        
        dest.writeString(dishName);
        dest.writeString(userName);
        dest.writeString(type);
        dest.writeString(expireTime);
        dest.writeString(expire);
        
        dest.writeString(suid);
        dest.writeString(storeID);
        dest.writeString(companyID);
        dest.writeString(orderNum);
        dest.writeString(createAt);
        dest.writeString(mobile);
        
        // writeInt stores the raw value: an hourTime of 14 arrives as 14, and an unset one as 0.
        dest.writeInt(hourTime);
        dest.writeInt(hourTimeCompartor);
    }
    
    /**
     * The framework locates this public static field by the name CREATOR, so it must keep that
     * name.
     */
    public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            // Reads in the same order writeToParcel wrote: nineteen strings, then two ints.
            OrderItem item = new OrderItem();
            item.setId(source.readString());
            item.setSerial(source.readString());
            item.setCuid(source.readString());
            item.setRepastRequireID(source.readString());
            
            item.setSubscribePeople(source.readString());
            item.setSubscribeTime(source.readString());
            item.setSubscribeBalcony(source.readString());
            item.setRemark(source.readString());
            
            item.setDishName(source.readString());
            item.setUserName(source.readString());
            item.setType(source.readString());
            item.setExpireTime(source.readString());
            item.setExpire(source.readString());
            
            item.setSuid(source.readString());
            item.setStoreID(source.readString());
            item.setCompanyID(source.readString());
            item.setOrderNum(source.readString());
            item.setCreateAt(source.readString());
            item.setMobile(source.readString());
            
            // These two readInt calls must stay after the nineteenth readString (setMobile) to
            // line up with the two writeInt calls.
            item.setHourTime(source.readInt());
            item.setHourTimeCompartor(source.readInt());
            return item;
        }

        // Returns an array of the requested size whose slots start as null; for size 2, two nulls.
        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
}
