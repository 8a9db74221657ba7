package com.dalridex.app.listener;

public interface BosInfoListener {
    /**
     * The four values arrive as separate strings, in this parameter order.
     */
    void onBosInfoSuccess(String accessKey,String secretKey,String endPoind,String bucket);
    void onBosInfoTokenError();
}
