/*
 * Success returns the DishTitleItem with an int action code, and the other method signals a token
 * error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.DishTitleItem;

public interface DishTitleAddListener {
    void onDishTitleAddSuccess(DishTitleItem dishTitleItem,int action);
    void onDishTitleAddTokenError();
}
