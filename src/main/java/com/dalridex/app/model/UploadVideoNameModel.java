/*
 * Declares one call that takes string parameters and reports its result to
 * UploadVideoNameListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UploadVideoNameListener;

import java.util.Map;

public interface UploadVideoNameModel {

    void getUploadVideoName(Map<String,String> params, UploadVideoNameListener listener);

}
