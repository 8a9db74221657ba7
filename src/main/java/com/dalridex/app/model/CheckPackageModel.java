/*
 * One void method taking string parameters; the outcome comes back only through
 * CheckPackageListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.CheckPackageListener;

import java.util.Map;

public interface CheckPackageModel {

    void checkPackage(Map<String, String> params, CheckPackageListener listener);

}
