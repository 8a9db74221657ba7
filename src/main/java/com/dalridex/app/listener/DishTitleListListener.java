/*
 * Callback pair: success hands over the list of DishTitleItem, and the other method signals a
 * token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.DishTitleItem;

import java.util.List;

public interface DishTitleListListener {
    void onDishTitleListSuccess(List<DishTitleItem> dishTitleItemList);
    void onDishTitleListTokenError();
}
