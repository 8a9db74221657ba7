package com.dalridex.app.listener;

import com.dalridex.app.domain.PackageListItem;

import java.util.List;

/**
 * Three outcomes: the list, a token error, or a failed request or reply (onPackageListListError).
 */
public interface PackageListListener {
    void onPackageListSuccess(List<PackageListItem> packageListItems);
    void onPackageListListError();
    void onPackageListTokenError();
}
