/*
 * One void method taking string parameters; matches come back only through SearchPackageListener,
 * not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.SearchPackageListener;

import java.util.Map;

public interface SearchPackageModel {

    void searchPackage(Map<String, String> params, SearchPackageListener listener);

}
