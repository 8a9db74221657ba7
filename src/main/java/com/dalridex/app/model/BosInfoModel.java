/*
 * One void method taking string parameters; the result comes back only through BosInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.BosInfoListener;

import java.util.Map;

public interface BosInfoModel {

    void getBosInfo(Map<String, String> params, BosInfoListener listener);

}
