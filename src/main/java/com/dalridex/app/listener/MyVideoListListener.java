/*
 * Success delivers the MyVideoListItem list with an int maxPage, and the other method signals a
 * token error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.MyVideoListItem;

import java.util.List;

public interface MyVideoListListener {
    void onMyVideoListSuccess(List<MyVideoListItem> myVideoListItems,int maxPage);
    void onMyVideoListTokenError();
}
