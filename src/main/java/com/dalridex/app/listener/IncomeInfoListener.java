/*
 * Success delivers the IncomeInfoItem2 list with an int total, and the other method signals a
 * token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.IncomeInfoItem2;

import java.util.List;

public interface IncomeInfoListener {
    void onIncomeInfoSuccess(List<IncomeInfoItem2> incomeInfoList,int total);
    void onIncomeInfoTokenError();
}
