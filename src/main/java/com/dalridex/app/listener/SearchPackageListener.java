/*
 * Two callbacks: success receives a list of SearchPackageItem, and the token-error callback takes
 * no arguments.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.SearchPackageItem;

import java.util.List;

public interface SearchPackageListener {
    void onSearchPackageSuccess(List<SearchPackageItem> searchPackageItems);
    void onSearchPackageTokenError();
}
