/*
 * Success delivers an IncomeCountItem; a token error delivers no data.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.IncomeCountItem;

public interface IncomeCountListener {
    void onIncomeCountSuccess(IncomeCountItem incomeCountItem);
    void onIncomeCountTokenError();
}
