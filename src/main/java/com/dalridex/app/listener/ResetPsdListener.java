/*
 * Callbacks for a password reset: success, or a token error.
 */
package com.dalridex.app.listener;

public interface ResetPsdListener {
    void onResetPsdSuccess();
    void onResetPsdTokenError();
}
