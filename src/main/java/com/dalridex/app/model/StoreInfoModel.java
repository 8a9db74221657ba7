/*
 * One void method taking string parameters; the result comes back only through StoreInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.StoreInfoListener;

import java.util.Map;

public interface StoreInfoModel {

    void getStoreInfo(Map<String, String> params, StoreInfoListener listener);

}
