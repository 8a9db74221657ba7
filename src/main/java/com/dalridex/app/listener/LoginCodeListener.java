/*
 * Single success callback for a login-code request; no error method.
 */
package com.dalridex.app.listener;

public interface LoginCodeListener {
    void onLoginCodeSuccess();
}
