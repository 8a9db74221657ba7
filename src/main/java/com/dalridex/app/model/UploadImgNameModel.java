/*
 * Declares one call that takes string parameters and reports its result to UploadImgNameListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UploadImgNameListener;

import java.util.Map;

public interface UploadImgNameModel {

    void getUploadImgName(Map<String,String> params, UploadImgNameListener listener);

}
