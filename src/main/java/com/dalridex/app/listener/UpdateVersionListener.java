/*
 * Success delivers an UpdateVersionItem describing the version; a token error delivers no data.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.UpdateVersionItem;

public interface UpdateVersionListener {
    void onUpdateVersionSuccess(UpdateVersionItem updateVersionItem);
    void onUpdateVersionTokenError();
}
