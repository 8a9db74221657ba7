/*
 * One void method taking string parameters; the list comes back only through MyVideoListListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.MyVideoListListener;

import java.util.Map;

public interface MyVideoListModel {

    void getVideoList(Map<String, String> params, MyVideoListListener listener);

}
