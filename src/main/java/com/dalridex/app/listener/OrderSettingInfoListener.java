/*
 * Success delivers an OrderSettingItem together with a list of OrderSettingTimeItem, and the other
 * method signals a token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.OrderSettingItem;
import com.dalridex.app.domain.OrderSettingTimeItem;

import java.util.List;

public interface OrderSettingInfoListener {
    void onOrderSettingInfoSuccess(OrderSettingItem orderSettingItem, List<OrderSettingTimeItem> orderSettingTimeItems);
    void onOrderSettingInfoTokenError();
}
