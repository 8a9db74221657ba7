/*
 * Declares one call that takes string parameters and reports its result to
 * UploadAdImgNameListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UploadAdImgNameListener;

import java.util.Map;

public interface UploadAdImgNameModel {

    void getUploadAdImgName(Map<String, String> params, UploadAdImgNameListener listener);

}
