/*
 * Success returns the DishItem with an int action code, and the other method signals a token
 * error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.DishItem;

public interface DishItemAddListener {
    void onDishItemAddSuccess(DishItem dishItem,int action);
    void onDishItemAddTokenError();
}
