package com.dalridex.app.model;

import com.dalridex.app.listener.LoginCodeListener;

public interface LoginCodeModel {

    /**
     * Asks the server to send an SMS code to phone; success reaches the caller through listener.
     */
    void getLoginCode(String phone, LoginCodeListener listener);

}
