/*
 * Declares the call `updateVirsion`, which takes string parameters and reports to
 * UpdateVersionListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UpdateVersionListener;

import java.util.Map;

public interface UpdateVersionModel {

    void updateVirsion(Map<String, String> params, UpdateVersionListener listener);

}
