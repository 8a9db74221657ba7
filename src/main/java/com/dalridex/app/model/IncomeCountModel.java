/*
 * One void method taking string parameters; the counts come back only through IncomeCountListener,
 * not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.IncomeCountListener;

import java.util.Map;

public interface IncomeCountModel {

    void getIncomeCount(Map<String, String> params, IncomeCountListener listener);

}
