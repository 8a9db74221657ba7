/*
 * One void method taking string parameters; the outcome comes back only through
 * AddPackageListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.AddPackageListener;

import java.util.Map;

public interface AddPackageModel {

    void addPackage(Map<String, String> params, AddPackageListener listener);

}
