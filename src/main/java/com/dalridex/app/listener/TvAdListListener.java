/*
 * A single callback receiving a list of TvAdListItem; no error callback is declared.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.TvAdListItem;

import java.util.List;

public interface TvAdListListener {
    void onTvAdListSuccess(List<TvAdListItem> tvAdListItems);
}
