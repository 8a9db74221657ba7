/*
 * One void method taking string parameters; the counts come back only through OrderCountListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.OrderCountListener;

import java.util.Map;

public interface OrderCountModel {

    void getOrderCount(Map<String, String> params, OrderCountListener listener);

}
