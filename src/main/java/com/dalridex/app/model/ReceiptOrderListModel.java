/*
 * One void method taking string parameters; each page comes back only through
 * ReceiptOrderListListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.ReceiptOrderListListener;

import java.util.Map;

public interface ReceiptOrderListModel {

    void getReceiptOrderList(Map<String, String> params, ReceiptOrderListListener listener);

}
