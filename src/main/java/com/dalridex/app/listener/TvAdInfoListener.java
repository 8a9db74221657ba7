package com.dalridex.app.listener;

public interface TvAdInfoListener {
    /**
     * Success delivers the reply's data object as JSON text.
     */
    void onTvAdInfoSuccess(String adInfo);
    void onTvAdInfoTokenError();
}
