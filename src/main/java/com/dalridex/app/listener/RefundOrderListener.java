/*
 * Callbacks for refunding an order: success, or a token error.
 */
package com.dalridex.app.listener;

public interface RefundOrderListener {
    void onRefundOrderSuccess();
    void onRefundOrderTokenError();
}
