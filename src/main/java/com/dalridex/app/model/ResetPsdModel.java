/*
 * One void method taking string parameters; the outcome comes back only through ResetPsdListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.ResetPsdListener;

import java.util.Map;

public interface ResetPsdModel {

    void getResetPsd(Map<String, String> params, ResetPsdListener listener);

}
