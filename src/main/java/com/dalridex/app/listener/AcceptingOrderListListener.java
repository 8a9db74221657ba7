/*
 * Callback pair: success hands over a list of OrderItem, and the other method signals a token
 * error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.OrderItem;

import java.util.List;

public interface AcceptingOrderListListener {
    void onAcceptingOrderListSuccess(List<OrderItem> acceptingOrderListItem);
    void onAcceptingOrderListTokenError();
}
