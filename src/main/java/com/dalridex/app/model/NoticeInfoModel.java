/*
 * One void method taking string parameters; the result comes back only through NoticeInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.NoticeInfoListener;

import java.util.Map;

public interface NoticeInfoModel {

    void getNoticeInfo(Map<String, String> params, NoticeInfoListener listener);

}
