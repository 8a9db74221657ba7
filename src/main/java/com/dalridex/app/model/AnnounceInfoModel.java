/*
 * One void method taking string parameters; the announcement comes back only through
 * AnnounceInfoListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.AnnounceInfoListener;

import java.util.Map;

public interface AnnounceInfoModel {

    void getAnnounceInfo(Map<String, String> params, AnnounceInfoListener listener);

}
