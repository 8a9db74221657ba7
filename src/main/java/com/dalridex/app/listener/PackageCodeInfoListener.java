/*
 * Success delivers a PackageCodeInfoItem with a list of PackageDishItem, and the other method
 * signals a token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.PackageCodeInfoItem;
import com.dalridex.app.domain.PackageDishItem;

import java.util.List;

public interface PackageCodeInfoListener {
    void onPackageCodeInfoSuccess(PackageCodeInfoItem packageCodeInfoItem, List<PackageDishItem> packageDishList);
    void onPackageCodeInfoTokenError();
}
