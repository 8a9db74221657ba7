/*
 * One void method taking a string map of parameters; the outcome comes back only through
 * UpdateOrderSettingListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UpdateOrderSettingListener;

import java.util.Map;

public interface UpdateOrderSettingModel {

    void updateOrderSetting(Map<String, String> params, UpdateOrderSettingListener listener);

}
