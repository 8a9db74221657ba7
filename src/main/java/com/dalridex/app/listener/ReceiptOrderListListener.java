package com.dalridex.app.listener;

import com.dalridex.app.domain.IncomeInfoItem;

import java.util.List;

public interface ReceiptOrderListListener {
    /**
     * currentPage comes with each page of receipt orders, so callers know which page arrived.
     */
    void onReceiptOrderListSuccess(List<IncomeInfoItem> receiptOrderList, int currentPage);
    void onReceiptOrderListTokenError();
}
