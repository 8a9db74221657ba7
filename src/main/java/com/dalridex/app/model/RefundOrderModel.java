/*
 * One void method taking string parameters; the outcome comes back only through
 * RefundOrderListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.RefundOrderListener;

import java.util.Map;

public interface RefundOrderModel {

    void refundOrder(Map<String, String> params, RefundOrderListener listener);

}
