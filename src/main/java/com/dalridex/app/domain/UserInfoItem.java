/*
 * Holds a user's name, mobile number and user id together with the id and name of the linked
 * store, all as plain texts.
 */
package com.dalridex.app.domain;

//用户信息
public class UserInfoItem {

    private String userName;
    private String mobile;
    /**
     * userID and storeID are ids kept as text; compare them with equals rather than ==, since
     * separate String objects can hold the same id.
     */
    private String userID;
    private String storeID;
    private String storeName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
