/*
 * Success delivers an OrderCountItem; a token error delivers no data.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.OrderCountItem;

public interface OrderCountListener {
    void onOrderCountSuccess(OrderCountItem orderCountItem);
    void onOrderCountTokenError();
}
