package com.dalridex.app.model;

import com.dalridex.app.listener.LoginListener;

import java.util.Map;

public interface LoginModel {

    /**
     * params holds "mobile" and "password". Returns nothing; the outcome reaches the caller only
     * through listener.
     */
    void login(Map<String, String> params, LoginListener listener);

}
