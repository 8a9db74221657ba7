/*
 * One void method taking string parameters; the list comes back only through
 * TodayOrderListListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.TodayOrderListListener;

import java.util.Map;

public interface TodayOrderListModel {

    void getTodayOrderList(Map<String, String> params, TodayOrderListListener listener);

}
