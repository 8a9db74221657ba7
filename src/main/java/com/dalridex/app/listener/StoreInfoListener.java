/*
 * Success delivers a StoreInfoItem; a token error delivers no data.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.StoreInfoItem;

public interface StoreInfoListener {
    void onStoreInfoSuccess(StoreInfoItem storeInfoItem);
    void onStoreInfoTokenError();
}
