/*
 * One void method taking string parameters; the result comes back only through TvBosInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.TvBosInfoListener;

import java.util.Map;

public interface TvBosInfoModel {

    void getTvBosInfo(Map<String, String> params, TvBosInfoListener listener);

}
