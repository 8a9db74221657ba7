/*
 * One void method taking string parameters; the result comes back only through ShopInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.ShopInfoListener;

import java.util.Map;

public interface ShopInfoModel {

    void getShopInfo(Map<String, String> params, ShopInfoListener listener);

}
