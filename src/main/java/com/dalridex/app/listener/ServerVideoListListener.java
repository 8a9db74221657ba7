package com.dalridex.app.listener;

import com.dalridex.app.domain.ServerVideoBean;

/**
 * Three outcomes: the page, a token error, or any other error code, failed request or non-2xx
 * reply (onServerVideoListError).
 */
public interface ServerVideoListListener {
    void onServerVideoListSuccess(ServerVideoBean serverVideoBean);
    void onServerVideoListError();
    void onServerVideoListTokenError();
}
