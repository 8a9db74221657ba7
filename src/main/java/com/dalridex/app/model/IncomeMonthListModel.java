/*
 * One void method taking string parameters; the list comes back only through
 * IncomeMonthListListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.IncomeMonthListListener;

import java.util.Map;

public interface IncomeMonthListModel {

    void getIncomeMonthList(Map<String, String> params, IncomeMonthListListener listener);

}
