/*
 * Success passes a boolean top and a dishId, and the other method signals a token error.
 */
package com.dalridex.app.listener;

public interface DishItemListSortListener {
    void onDishItemListSortSuccess(boolean top,String dishId);
    void onDishItemListSortTokenError();
}
