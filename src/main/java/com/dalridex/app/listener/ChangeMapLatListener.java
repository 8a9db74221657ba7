/*
 * A single callback that delivers latitude and longitude as strings, with no error method.
 */
package com.dalridex.app.listener;

public interface ChangeMapLatListener {
    void onChangeMapLatSuccess(String latitude,String longitude);
}
