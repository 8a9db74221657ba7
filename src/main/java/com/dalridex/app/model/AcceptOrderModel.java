/*
 * One void method taking string parameters; the outcome comes back only through
 * AcceptOrderListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.AcceptOrderListener;

import java.util.Map;

public interface AcceptOrderModel {

    void acceptOrder(Map<String, String> params, AcceptOrderListener listener);

}
