/*
 * One void method taking string parameters; the outcome comes back only through
 * DishItemAddListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DishItemAddListener;

import java.util.Map;

public interface DishItemAddModel {

    void getDishItemAdd(Map<String, String> params, DishItemAddListener listener);

}
