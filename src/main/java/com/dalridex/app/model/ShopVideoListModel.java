/*
 * One void method taking string parameters; each page comes back only through
 * ShopVideoListListener, with its number.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.ShopVideoListListener;

import java.util.Map;

public interface ShopVideoListModel {

    void getVideoList(Map<String, String> params, ShopVideoListListener listener);

}
