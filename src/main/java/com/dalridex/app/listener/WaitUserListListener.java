/*
 * Success delivers the waiting list as OrderItem objects, or reports a token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.OrderItem;

import java.util.List;

public interface WaitUserListListener {
    void onWaitUserListSuccess(List<OrderItem> waitUserList);
    void onWaitUserListTokenError();
}
