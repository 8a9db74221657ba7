/*
 * One void method taking string parameters; the detail comes back only through OrderInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.OrderInfoListener;

import java.util.Map;

public interface OrderInfoModel {

    void getOrderInfo(Map<String, String> params, OrderInfoListener listener);

}
