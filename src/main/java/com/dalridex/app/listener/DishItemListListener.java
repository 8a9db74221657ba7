/*
 * Callback pair: success hands over the list of DishItem, and the other method signals a token
 * error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.DishItem;

import java.util.List;

public interface DishItemListListener {
    void onDishItemListSuccess(List<DishItem> dishItemList);
    void onDishItemListTokenError();
}
