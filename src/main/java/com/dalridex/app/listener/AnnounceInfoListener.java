/*
 * Two callbacks: success receives an AnnounceItem, and the token-error callback takes no
 * arguments.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.AnnounceItem;

public interface AnnounceInfoListener {
    void onAnnounceInfoSuccess(AnnounceItem announceItem);
    void onAnnounceInfoTokenError();
}
