/*
 * Declares one call that takes string parameters and reports its result to
 * UseAnnounceHistoryListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UseAnnounceHistoryListener;

import java.util.Map;

public interface UseAnnounceHistoryModel {

    void useAnnounceHistory(Map<String, String> params, UseAnnounceHistoryListener listener);

}
