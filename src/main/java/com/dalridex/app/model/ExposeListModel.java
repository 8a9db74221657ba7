/*
 * One void method taking string parameters; the list comes back only through ExposeListListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.ExposeListListener;

import java.util.Map;

public interface ExposeListModel {

    void getExposeList(Map<String, String> params, ExposeListListener listener);

}
