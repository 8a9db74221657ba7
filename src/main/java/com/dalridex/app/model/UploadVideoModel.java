/*
 * Declares one call that takes string parameters and reports its result to UploadVideoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UploadVideoListener;

import java.util.Map;

public interface UploadVideoModel {

    void uploadVideo(final Map<String,String> params, UploadVideoListener listener);

}
