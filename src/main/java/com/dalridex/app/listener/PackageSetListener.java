package com.dalridex.app.listener;

public interface PackageSetListener {
    /**
     * The request's type, value and pos are passed back unchanged.
     */
    void onPackageSetSuccess(String type, String value, String pos);
    void onPackageSetTokenError();
}
