/*
 * One void method taking string parameters; each page comes back only through UnPayOrderListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UnPayOrderListener;

import java.util.Map;

public interface UnPayOrderModel {

    void getUnPayOrder(Map<String, String> params, UnPayOrderListener listener);

}
