/*
 * Declares one call that takes string parameters and reports its result to WaitUserListListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.WaitUserListListener;

import java.util.Map;

public interface WaitUserListModel {

    void getWaitUserList(Map<String, String> params, WaitUserListListener listener);

}
