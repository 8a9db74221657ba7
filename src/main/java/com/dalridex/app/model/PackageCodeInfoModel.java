/*
 * One void method taking string parameters; the result comes back only through
 * PackageCodeInfoListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.PackageCodeInfoListener;

import java.util.Map;

public interface PackageCodeInfoModel {

    void getPackageCodeInfo(Map<String, String> params, PackageCodeInfoListener listener);

}
