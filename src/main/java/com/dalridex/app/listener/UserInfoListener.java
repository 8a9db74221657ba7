/*
 * Success delivers a UserInfoItem; a token error delivers no data.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.UserInfoItem;

public interface UserInfoListener {
    void onUserInfoSuccess(UserInfoItem userInfoItem);
    void onUserInfoTokenError();
}
