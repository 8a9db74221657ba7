/*
 * Success delivers an OrderInfoItem, a list of MenuRightItem and a time string, and the other
 * method signals a token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.MenuRightItem;
import com.dalridex.app.domain.OrderInfoItem;

import java.util.List;

public interface OrderInfoListener {
    void onOrderInfoSuccess(OrderInfoItem orderInfoItem, List<MenuRightItem> dishItemList,String time);
    void onOrderInfoTokenError();
}
