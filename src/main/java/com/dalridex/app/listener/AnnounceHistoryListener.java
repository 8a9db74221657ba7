/*
 * Callback pair: success hands over the AnnounceHistoryItem list, and the other method signals a
 * token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.AnnounceHistoryItem;

import java.util.List;

public interface AnnounceHistoryListener {
    void onAnnounceHistorySuccess(List<AnnounceHistoryItem> data);
    void onAnnounceHistoryTokenError();
}
