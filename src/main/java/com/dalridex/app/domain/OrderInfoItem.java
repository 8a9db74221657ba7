/*
 * Holds one order record as a set of string fields, with plain accessors and Android Parcelable
 * support so the record can travel in an Intent or Bundle and be rebuilt on the other side.
 * writeToParcel flattens all 29 fields as strings in a fixed sequence. CREATOR.createFromParcel
 * reads them back in that same sequence, through the setters, into a new instance. A Parcel
 * carries no field names, so the two lists are tied only by position: any field added, removed or
 * moved must change in both at the same spot.
 */
package com.dalridex.app.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Relies on the implicit no-argument constructor, which CREATOR calls before filling the fields;
 * declaring another constructor without also keeping a no-argument one would stop createFromParcel
 * from compiling.
 */
public class OrderInfoItem implements Parcelable {
    private String id;					// 主键UUID
    private String orderNum;			// 服务单号
    private String serial;				// 食品代码
    private String repastRequireID;
    private String status;				// 状态
    private String cuid; 				// 所属用户
    private String companyID;			// 商家id
    private String suid; 				// 分享者
    private String storeID;					// 分店id
    private String realOrderNum;		// 下单号
    private String requestID;
    private String replaceCuid;			// 代客下单
    /**
     * Count and money values are kept as strings exactly as received; nothing in this class
     * parses, rounds or sums them.
     */
    private String payCount;
    private String amount;
    private String menu_id;
    
    /**
     * Timestamps, like every field here, are opaque strings; no date format is assumed or checked.
     */
    private String createAt;    
    private String updateAt; 
    
    private String subscribePeople;     // 预定人数
    private String subscribeTime;       // 预定时间
    private String subscribeBalcony;    // 预定餐台
    private String remark;              // 其它说明
    
    private String userName;
    private String mobile;
    private String billtitle;           // 开票抬头
    private String identifyNumber;      // 识别号
    
    private String paycreateAt;
    private String refundstatus;		// 退单状态
    private String refundCount;
    private String prepaid;
    
    
     /**
      * Accessors do no validation or copying and accept null. createFromParcel fills the object
      * through these setters, so any logic added to a setter also runs on every unparcel.
      */
     public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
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


    public String getRepastRequireID() {
        return repastRequireID;
    }


    public void setRepastRequireID(String repastRequireID) {
        this.repastRequireID = repastRequireID;
    }


    public String getStatus() {
        return status;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public String getCuid() {
        return cuid;
    }


    public void setCuid(String cuid) {
        this.cuid = cuid;
    }


    public String getCompanyID() {
        return companyID;
    }


    public void setCompanyID(String companyID) {
        this.companyID = companyID;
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


    public String getRealOrderNum() {
        return realOrderNum;
    }


    public void setRealOrderNum(String realOrderNum) {
        this.realOrderNum = realOrderNum;
    }


    public String getRequestID() {
        return requestID;
    }


    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }


    public String getReplaceCuid() {
        return replaceCuid;
    }


    public void setReplaceCuid(String replaceCuid) {
        this.replaceCuid = replaceCuid;
    }


    public String getPayCount() {
        return payCount;
    }


    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }


    public String getAmount() {
        return amount;
    }


    public void setAmount(String amount) {
        this.amount = amount;
    }


    public String getMenu_id() {
        return menu_id;
    }


    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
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


    public String getBilltitle() {
        return billtitle;
    }


    public void setBilltitle(String billtitle) {
        this.billtitle = billtitle;
    }


    public String getIdentifyNumber() {
        return identifyNumber;
    }


    public void setIdentifyNumber(String identifyNumber) {
        this.identifyNumber = identifyNumber;
    }


    public String getPaycreateAt() {
        return paycreateAt;
    }


    public void setPaycreateAt(String paycreateAt) {
        this.paycreateAt = paycreateAt;
    }

    
    public String getRefundstatus() {
        return refundstatus;
    }


    public void setRefundstatus(String refundstatus) {
        this.refundstatus = refundstatus;
    }
    

    public String getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(String refundCount) {
        this.refundCount = refundCount;
    }

    public String getPrepaid() {
        return prepaid;
    }

    public void setPrepaid(String prepaid) {
        this.prepaid = prepaid;
    }   
    
    
    

    /**
     * Returning 0 declares that the flattened form holds no file descriptors, which matches
     * writeToParcel writing only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Each field goes through writeString, so a null field is recorded as null and comes back as
     * null, not as an empty string. The flags argument is never read, so the output is the same
     * for any flags value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// id is the first value and createFromParcel reads it first. Swapping two writes here
    	// without swapping the matching reads would not fail; it would silently hand, for example,
    	// orderNum's value to serial.
    	dest.writeString(id);
    	dest.writeString(orderNum);
    	dest.writeString(serial);
    	dest.writeString(repastRequireID);
    	
    	dest.writeString(status);			
    	dest.writeString(cuid);
    	dest.writeString(companyID);			
    	dest.writeString(suid);
    	dest.writeString(storeID);					
    	dest.writeString(realOrderNum);		
    	dest.writeString(requestID);			
    	dest.writeString(replaceCuid);			
    	dest.writeString(payCount);
    	dest.writeString(amount);
    	dest.writeString(menu_id);
    	dest.writeString(createAt);    
    	dest.writeString(updateAt); 
    	dest.writeString(subscribePeople);     
    	dest.writeString(subscribeTime);       
    	dest.writeString(subscribeBalcony);    
    	dest.writeString(remark);              
    	dest.writeString(userName);
    	dest.writeString(mobile);
    	dest.writeString(billtitle);           
    	dest.writeString(identifyNumber);      
    	dest.writeString(paycreateAt);
    	dest.writeString(refundstatus);
    	dest.writeString(refundCount);
    	// prepaid is the last value written, so a new field fits most simply after it, with a
    	// matching read after setPrepaid.
    	dest.writeString(prepaid);
    }
    
        
    /**
     * The Android framework finds this field by the exact name CREATOR to rebuild instances, so
     * the name and its public static modifiers must stay as they are.
     */
    public static final Parcelable.Creator<OrderInfoItem> CREATOR = new Parcelable.Creator<OrderInfoItem>() {
        @Override
        public OrderInfoItem createFromParcel(Parcel source) {
        	// Starts from an empty instance and reads exactly the 29 values writeToParcel wrote,
        	// one readString per field, in the same order as the writes.
        	OrderInfoItem item = new OrderInfoItem();
            item.setId(source.readString());
        	item.setOrderNum(source.readString());
        	item.setSerial(source.readString());
        	item.setRepastRequireID(source.readString());
        	
        	item.setStatus(source.readString());			
        	item.setCuid(source.readString());
        	item.setCompanyID(source.readString());			
        	item.setSuid(source.readString());
        	item.setStoreID(source.readString());					
        	item.setRealOrderNum(source.readString());		
        	item.setRequestID(source.readString());			
        	item.setReplaceCuid(source.readString());			
        	item.setPayCount(source.readString());
        	item.setAmount(source.readString());
        	item.setMenu_id(source.readString());
        	item.setCreateAt(source.readString());    
        	item.setUpdateAt(source.readString()); 
        	item.setSubscribePeople(source.readString());     
        	item.setSubscribeTime(source.readString());       
        	item.setSubscribeBalcony(source.readString());    
        	item.setRemark(source.readString());              
        	item.setUserName(source.readString());
        	item.setMobile(source.readString());
        	item.setBilltitle(source.readString());           
        	item.setIdentifyNumber(source.readString());      
        	item.setPaycreateAt(source.readString());
        	item.setRefundstatus(source.readString());
        	item.setRefundCount(source.readString());
        	item.setPrepaid(source.readString());
            return item;
        }
 
        // Used when an array of these items is unparceled. For size 3 it returns an array of three
        // slots that start as null and are then filled from createFromParcel.
        @Override
        public OrderInfoItem[] newArray(int size) {
            return new OrderInfoItem[size];
        }
    };
    
}
