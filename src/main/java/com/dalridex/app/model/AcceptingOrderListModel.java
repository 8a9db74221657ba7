/*
 * One void method taking a string map of parameters; results come back only through
 * AcceptingOrderListListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.AcceptingOrderListListener;

import java.util.Map;

public interface AcceptingOrderListModel {

    void getAcceptingOrderList(Map<String, String> params, AcceptingOrderListListener listener);

}
