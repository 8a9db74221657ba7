/*
 * Declares one call that takes string parameters and reports to UserInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UserInfoListener;

import java.util.Map;

public interface UserInfoModel {

    void getUserInfo(Map<String,String> params,UserInfoListener listener);

}
