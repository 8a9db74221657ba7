/*
 * One void method taking string parameters; the list comes back only through TvAdListListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.TvAdListListener;

import java.util.Map;

public interface TvAdListModel {

    void getTvAdList(Map<String, String> params, TvAdListListener listener);

}
