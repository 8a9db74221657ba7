/*
 * Success passes back the optionId, and the other method signals a token error.
 */
package com.dalridex.app.listener;

public interface DeleteOrderSettingTimeOptionListener {
    void onDeleteOrderSettingTimeOptionSuccess(String optionId);
    void onDeleteOrderSettingTimeOptionTokenError();
}
