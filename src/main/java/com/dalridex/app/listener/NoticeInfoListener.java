/*
 * Success passes a message string, and the other method signals a token error.
 */
package com.dalridex.app.listener;

public interface NoticeInfoListener {
    void onNoticeInfoSuccess(String msg);
    void onNoticeInfoTokenError();
}
