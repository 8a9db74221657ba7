/*
 * Success delivers today's order list as OrderItem objects, or reports a token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.OrderItem;

import java.util.List;

public interface TodayOrderListListener {
    void onTodayOrderListSuccess(List<OrderItem> todayOrderList);
    void onTodayOrderListTokenError();
}
