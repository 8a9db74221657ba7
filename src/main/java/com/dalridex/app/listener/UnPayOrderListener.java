package com.dalridex.app.listener;

import com.dalridex.app.domain.OrderManagerItem;

import java.util.List;

public interface UnPayOrderListener {
    /**
     * "UpPay" is the spelling both sides use. currentPage is the page the server says it served.
     */
    void onUpPayOrderSuccess(List<OrderManagerItem> unPayOrderList, int currentPage);
    void onUpPayOrderTokenError();
}
