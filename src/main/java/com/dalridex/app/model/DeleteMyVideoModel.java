/*
 * One void method taking string parameters; the outcome comes back only through
 * DeleteMyVideoListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.DeleteMyVideoListener;

import java.util.Map;

public interface DeleteMyVideoModel {

    void deleteMyVideo(Map<String, String> params, DeleteMyVideoListener listener);

}
