package com.dalridex.app.listener;

public interface LoginListener {
    /**
     * token is the new session token to save.
     */
    void onLoginSuccess(String token);
    /**
     * Any code other than 0; the model has already shown the message.
     */
    void onLoginError();
}
