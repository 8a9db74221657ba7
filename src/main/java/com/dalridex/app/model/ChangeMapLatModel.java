/*
 * One void method taking string parameters; the outcome comes back only through
 * ChangeMapLatListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.ChangeMapLatListener;

import java.util.Map;

public interface ChangeMapLatModel {

    void changeMapLat(Map<String, String> params, ChangeMapLatListener listener);

}
