/*
 * Callback pair: one method signals success and the other a token error.
 */
package com.dalridex.app.listener;

public interface DishTitleListSortListener {
    void onDishTitleListSortSuccess();
    void onDishTitleListSortTokenError();
}
