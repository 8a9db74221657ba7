/*
 * One void method taking string parameters; the history list comes back only through
 * AnnounceHistoryListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.AnnounceHistoryListener;

import java.util.Map;

public interface AnnounceHistoryModel {

    void getAnnounceHistoryList(Map<String, String> params, AnnounceHistoryListener listener);

}
