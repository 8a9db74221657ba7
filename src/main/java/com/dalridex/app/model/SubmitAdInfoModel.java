/*
 * One void method taking string parameters; only success is reported, through
 * SubmitAdInfoListener, which declares no error callback.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.SubmitAdInfoListener;

import java.util.Map;

public interface SubmitAdInfoModel {

    void submitAdInfo(Map<String, String> params, SubmitAdInfoListener listener);

}
