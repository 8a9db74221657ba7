package com.dalridex.app.listener;

import com.dalridex.app.domain.OrderManagerItem;

import java.util.List;

public interface PayOrderListener {
    /**
     * currentPage is the page the server says it served.
     */
    void onPayOrderSuccess(List<OrderManagerItem> payOrderList, int currentPage);
    void onPayOrderTokenError();
}
