/*
 * Two no-argument callbacks, one for success and one for a token error.
 */
package com.dalridex.app.listener;

public interface UseAnnounceHistoryListener {
    void onUseAnnounceHistorySuccess();
    void onUseAnnounceHistoryTokenError();
}
