/*
 * Holds a set of ordering settings as twelve string fields: on/off switches, a time range,
 * people-count limits, timestamps and an extra id. It implements Parcelable so the settings can
 * pass between Android components. writeToParcel writes the fields in declaration order, and
 * CREATOR.createFromParcel reads them back in that order through the setters. Position is the only
 * link between the two methods.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR relies on the implicit no-argument constructor.
 */
public class OrderSettingItem implements Parcelable {
    private String sid;                     // uuid
    /**
     * Switch flags are strings, not booleans; this class does not interpret them, and it does not
     * tie the start, end or limit fields to whether their switch is on.
     */
    private String orderSwitch;             // 是否接受预约
    private String boxOnly;                 // 是否包间当前门店单独设置
    private String timeRangeSwitch;         // 是否设置时间段
    private String timeRangeStart;          // 时间段起始时间
    private String timeRangeEnd;            // 时间段结束时间
    private String peopleCountSwitch;       // 是否设置人数
    /**
     * Both limits are kept as text and are not parsed or compared with each other here.
     */
    private String peopleCountLowerLimit;   // 人数下限
    private String peopleCountUpperLimit;   // 人数上限
    private String createAt;
    private String updateAt;
    
    // 非门店统一设置时候的保存id
    private String timeId;
    
    /**
     * Accessors neither validate nor copy; createFromParcel fills the instance through the
     * setters.
     */
    public String getSid() {
        return sid;
    }
    
    public void setSid(String sid) {
        this.sid = sid;
    }
    
    public String getOrderSwitch() {
        return orderSwitch;
    }
    
    public void setOrderSwitch(String orderSwitch) {
        this.orderSwitch = orderSwitch;
    }
    
    public String getBoxOnly() {
        return boxOnly;
    }
    
    public void setBoxOnly(String boxOnly) {
        this.boxOnly = boxOnly;
    }
    
    public String getTimeRangeSwitch() {
        return timeRangeSwitch;
    }
    
    public void setTimeRangeSwitch(String timeRangeSwitch) {
        this.timeRangeSwitch = timeRangeSwitch;
    }
    
    public String getTimeRangeStart() {
        return timeRangeStart;
    }
    
    public void setTimeRangeStart(String timeRangeStart) {
        this.timeRangeStart = timeRangeStart;
    }
    
    public String getTimeRangeEnd() {
        return timeRangeEnd;
    }
    
    public void setTimeRangeEnd(String timeRangeEnd) {
        this.timeRangeEnd = timeRangeEnd;
    }
    
    public String getPeopleCountSwitch() {
        return peopleCountSwitch;
    }
    
    public void setPeopleCountSwitch(String peopleCountSwitch) {
        this.peopleCountSwitch = peopleCountSwitch;
    }
    
    public String getPeopleCountLowerLimit() {
        return peopleCountLowerLimit;
    }
    
    public void setPeopleCountLowerLimit(String peopleCountLowerLimit) {
        this.peopleCountLowerLimit = peopleCountLowerLimit;
    }
    
    public String getPeopleCountUpperLimit() {
        return peopleCountUpperLimit;
    }
    
    public void setPeopleCountUpperLimit(String peopleCountUpperLimit) {
        this.peopleCountUpperLimit = peopleCountUpperLimit;
    }
    
    public String getCreateAt() {
        return createAt;
    }
    
    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }
    
    public String getUpdateAt() {
        return updateAt;
    }
    
    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }
    
    public String getTimeId() {
        return timeId;
    }
    
    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    /**
     * Writes the twelve strings in declaration order, ending with timeId. A null field round-trips
     * as null, and flags is not read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(orderSwitch);
        dest.writeString(boxOnly);
        
        dest.writeString(timeRangeSwitch);
        dest.writeString(timeRangeStart);
        dest.writeString(timeRangeEnd);
        
        dest.writeString(peopleCountSwitch);
        dest.writeString(peopleCountLowerLimit);
        dest.writeString(peopleCountUpperLimit);
        
        dest.writeString(createAt);
        dest.writeString(updateAt);
        dest.writeString(timeId);
    }
    
    /**
     * Found by the framework through the exact name CREATOR, so it must keep that name and stay
     * public static.
     */
    public static final Parcelable.Creator<OrderSettingItem> CREATOR = new Parcelable.Creator<OrderSettingItem>() {
        @Override
        public OrderSettingItem createFromParcel(Parcel source) {
            OrderSettingItem item = new OrderSettingItem();
            item.setSid(source.readString());
            item.setOrderSwitch(source.readString());
            item.setBoxOnly(source.readString());
            
            item.setTimeRangeSwitch(source.readString());
            item.setTimeRangeStart(source.readString());
            item.setTimeRangeEnd(source.readString());
            
            item.setPeopleCountSwitch(source.readString());
            item.setPeopleCountLowerLimit(source.readString());
            item.setPeopleCountUpperLimit(source.readString());
            
            item.setCreateAt(source.readString());
            item.setUpdateAt(source.readString());
            
            // timeId is read last because it is written last; a new field belongs after both the
            // write and this read.
            item.setTimeId(source.readString());
            return item;
        }
 
        // Returns an array of the requested length whose slots start as null.
        @Override
        public OrderSettingItem[] newArray(int size) {
            return new OrderSettingItem[size];
        }
    };
    
    /**
     * 0 means no file descriptors are in the parcel; only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
