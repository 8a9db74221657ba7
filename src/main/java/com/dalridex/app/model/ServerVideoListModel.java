/*
 * One void method taking string parameters; the page or an error comes back only through
 * ServerVideoListListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.ServerVideoListListener;

import java.util.Map;

public interface ServerVideoListModel {

    void getVideoList(Map<String, String> params, ServerVideoListListener listener);

}
