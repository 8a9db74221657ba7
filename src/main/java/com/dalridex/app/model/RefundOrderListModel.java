/*
 * One void method taking string parameters; each page comes back only through
 * RefundOrderListListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.RefundOrderListListener;

import java.util.Map;

public interface RefundOrderListModel {

    void getRefundOrderList(Map<String, String> params, RefundOrderListListener listener);

}
