/*
 * Success delivers the IncomeMonthItem list with an int total, and the other method signals a
 * token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.IncomeMonthItem;

import java.util.List;

public interface IncomeMonthListListener {
    void onIncomeMonthListSuccess(List<IncomeMonthItem> incomeMonthList,int total);
    void onIncomeMonthListTokenError();
}
