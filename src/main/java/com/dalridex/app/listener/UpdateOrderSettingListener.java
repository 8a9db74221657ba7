/*
 * Callbacks for updating order settings: success, or a token error.
 */
package com.dalridex.app.listener;

public interface UpdateOrderSettingListener {
    void onUpdateOrderSettingSuccess();
    void onUpdateOrderSettingTokenError();
}
