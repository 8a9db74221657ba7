package com.dalridex.app.listener;

public interface CheckTokenListener {
    /**
     * token is the one the server returns; it replaces the saved one.
     */
    void onSuccess(String token);
    /**
     * Any failure: invalid token, another code, no reply or a bad reply.
     */
    void onError();
}
