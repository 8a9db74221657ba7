/*
 * One void method taking string parameters; the list comes back only through
 * DishTitleListListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishTitleListListener;

import java.util.Map;

public interface DishTitleListModel {

    void getDishTitleList(Map<String, String> params, DishTitleListListener listener);

}
