/*
 * Makes header and footer positions of a HeaderAndFooterRecyclerViewAdapter span a whole grid row,
 * while every other item takes one column.
 */
package com.dalridex.app.recyutil;

import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局里头部、尾部占满一行
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int mSpanSize = 1;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        // Example: with spanSize 3 a header fills all three columns and an inner item takes one.
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
