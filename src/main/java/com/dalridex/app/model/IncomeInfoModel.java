/*
 * One void method taking string parameters; the result comes back only through IncomeInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.IncomeInfoListener;

import java.util.Map;

public interface IncomeInfoModel {

    void getIncomeInfo(Map<String, String> params, IncomeInfoListener listener);

}
