/*
 * One void method taking string parameters; the settings come back only through
 * OrderSettingInfoListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.OrderSettingInfoListener;

import java.util.Map;

public interface OrderSettingInfoModel {

    void getOrderSettingInfo(Map<String, String> params, OrderSettingInfoListener listener);

}
