/*
 * Two callbacks: success receives a ShopInfoItem, and the token-error callback takes no arguments.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.ShopInfoItem;

public interface ShopInfoListener {
    void onShopInfoSuccess(ShopInfoItem shopInfoItem);
    void onShopInfoTokenError();
}
