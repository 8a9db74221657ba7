/*
 * One void method taking string parameters; each page comes back only through PayOrderListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.PayOrderListener;

import java.util.Map;

public interface PayOrderModel {

    void getPayOrder(Map<String, String> params, PayOrderListener listener);

}
