/*
 * Callbacks for accepting an order: success, or a token error.
 */
package com.dalridex.app.listener;

public interface AcceptOrderListener {
    void onAcceptOrderSuccess();
    void onAcceptOrderTokenError();
}
