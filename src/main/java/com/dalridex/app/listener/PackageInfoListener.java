/*
 * Success delivers a PackageInfoItem with a list of PackageDishItem, and the other method signals
 * a token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.PackageDishItem;
import com.dalridex.app.domain.PackageInfoItem;

import java.util.List;

public interface PackageInfoListener {
    void onPackageInfoSuccess(PackageInfoItem packageInfoItem, List<PackageDishItem> packageDishList);
    void onPackageInfoTokenError();
}
