/*
 * One void method taking string parameters; the outcome comes back only through
 * DishTitleAddListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishTitleAddListener;

import java.util.Map;

public interface DishTitleAddModel {

    void getDishTitleAdd(Map<String, String> params, DishTitleAddListener listener);

}
