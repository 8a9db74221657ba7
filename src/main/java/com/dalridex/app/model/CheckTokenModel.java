/*
 * Implemented by CheckTokenModelImpl, which reads the saved token from params under "userToken".
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.CheckTokenListener;

import java.util.Map;

public interface CheckTokenModel {

    void getCheckToken(Map<String, String> params, CheckTokenListener listener);

}
