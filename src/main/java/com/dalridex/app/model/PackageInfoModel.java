/*
 * One void method taking string parameters; the detail comes back only through
 * PackageInfoListener, not a return value.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.PackageInfoListener;

import java.util.Map;

public interface PackageInfoModel {

    void getPackageInfo(Map<String, String> params, PackageInfoListener listener);

}
