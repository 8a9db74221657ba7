/*
 * One void method taking string parameters; the outcome comes back only through
 * DishItemListSortListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishItemListSortListener;

import java.util.Map;

public interface DishItemListSortModel {

    void getDishItemListSort(Map<String, String> params, DishItemListSortListener listener);

}
