/*
 * Declares one call that takes string parameters and reports its result to
 * UploadAdVideoNameListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UploadAdVideoNameListener;

import java.util.Map;

public interface UploadAdVideoNameModel {

    void getUploadAdVideoName(Map<String, String> params, UploadAdVideoNameListener listener);

}
