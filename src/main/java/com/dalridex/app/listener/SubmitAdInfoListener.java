/*
 * A single no-argument success callback; no error callback is declared for this request.
 */
package com.dalridex.app.listener;

public interface SubmitAdInfoListener {
    void onSubmitAdInfoSuccess();
}
