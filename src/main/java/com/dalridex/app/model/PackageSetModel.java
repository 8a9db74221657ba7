/*
 * One void method taking string parameters; the outcome comes back only through
 * PackageSetListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.PackageSetListener;

import java.util.Map;

public interface PackageSetModel {

    void setPackage(Map<String, String> params, PackageSetListener listener);

}
