/*
 * One void method taking string parameters; the outcome comes back only through
 * UpdateAnnounceListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.UpdateAnnounceListener;

import java.util.Map;

public interface UpdateAnnounceModel {

    void updateAnnounce(Map<String, String> params, UpdateAnnounceListener listener);

}
