/*
 * One void method taking string parameters; the result comes back only through TvAdInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.TvAdInfoListener;

import java.util.Map;

public interface TvAdInfoModel {

    void getTvAdInfo(Map<String, String> params, TvAdInfoListener listener);

}
