package com.dalridex.app.listener;

import com.dalridex.app.domain.OrderManagerItem;

import java.util.List;

public interface RefundOrderListListener {
    /**
     * currentPage is the page the server says it served.
     */
    void onRefundOrderListSuccess(List<OrderManagerItem> refundOrderList, int currentPage);
    void onRefundOrderListTokenError();
}
