/*
 * One void method taking a string map of parameters; the outcome comes back only through
 * DishTitleListSortListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishTitleListSortListener;

import java.util.Map;

public interface DishTitleListSortModel {

    void getDishTitleListSort(Map<String, String> params, DishTitleListSortListener listener);

}
