/*
 * One void method taking string parameters; the list comes back only through DishItemListListener,
 * not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishItemListListener;

import java.util.Map;

public interface DishItemListModel {

    void getDishItemList(Map<String, String> params, DishItemListListener listener);

}
