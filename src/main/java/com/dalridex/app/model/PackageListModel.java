/*
 * One void method taking string parameters; the list or an error comes back only through
 * PackageListListener.
 */
package com.dalridex.app.model;

import com.dalridex.app.listener.PackageListListener;

import java.util.Map;

public interface PackageListModel {

    void getPackageList(Map<String, String> params, PackageListListener listener);

}
