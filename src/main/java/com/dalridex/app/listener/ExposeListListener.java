/*
 * Success delivers an ExposeItem list with an int maxPage, and the other method signals a token
 * error.
 */
package com.dalridex.app.listener;

import com.dalridex.app.domain.ExposeItem;

import java.util.List;

public interface ExposeListListener {
    void onExposeListSuccess(List<ExposeItem> exposeList,int maxPage);
    void onExposeListTokenError();
}
