/*
 * Wraps another RecyclerView adapter so fixed header and footer views sit before and after its
 * items. Positions are laid out as headers, then inner items, then footers. getItemViewType
 * encodes each position into a separate range of view types, and onCreateViewHolder decodes that
 * range to build a header, footer or inner holder. Inner changes are forwarded through a
 * registered observer with every position shifted by the header count.
 */
package com.dalridex.app.recyutil;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装 RecyclerView 的适配器，在内部适配器的条目前后加头部、尾部视图。
 * 内部适配器的刷新（notify...）会转发出来，位置加上头部数。
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 头部视图类型从这里往上数，尾部从 TYPE_FOOTER_VIEW 往上数
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    /**
     * Footer types start at -1073741824, far above the header types that start at
     * Integer.MIN_VALUE, so the two ranges stay apart for any realistic view count.
     */
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE / 2;
    // 内部适配器的视图类型加上这个偏移，和头尾类型分开
    private static final int TYPE_INNER_OFFSET = Integer.MAX_VALUE / 2;

    /**
     * Supplies every non-header, non-footer item; its positions are 0-based without headers.
     */
    private RecyclerView.Adapter innerAdapter;
    private List<View> headerViews = new ArrayList<>();
    // No caller adds a footer; the list stays empty and the counts below treat it like headers.
    private List<View> footerViews = new ArrayList<>();

    /**
     * Header count is added to each forwarded position. Example: with 2 headers, an inner insert
     * at 0 becomes notifyItemRangeInserted(2, itemCount).
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headerViewsCount = getHeaderViewsCount();
            for (int i = 0; i < itemCount; i++) {
                // Each moved item is reported separately. Example: 1 header, from 3 to 5, count 2
                // gives moves 4→6 and 5→7.
                notifyItemMoved(fromPosition + headerViewsCount + i, toPosition + headerViewsCount + i);
            }
        }
    };

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // Registering here is what makes later inner notify calls reach the RecyclerView.
        innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    //添加头部视图
    public void addHeaderView(View header) {
        headerViews.add(header);
        // A new header goes after the existing ones, at position size-1, which pushes every inner
        // item down by one.
        notifyItemInserted(headerViews.size() - 1);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    public boolean isHeader(int position) {
        return getHeaderViewsCount() > 0 && position < getHeaderViewsCount();
    }

    public boolean isFooter(int position) {
        int lastPosition = getItemCount() - 1;
        // Footers occupy the last footer-count positions. Example: 7 items with 2 footers gives
        // lastPosition 6, so positions 5 and 6 match.
        return getFooterViewsCount() > 0 && position > lastPosition - getFooterViewsCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + getFooterViewsCount() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = innerAdapter.getItemCount();
        int headerViewsCount = getHeaderViewsCount();
        if (position < headerViewsCount) {
            // The header's index is encoded in the type, so headers 0 and 1 get Integer.MIN_VALUE
            // and MIN_VALUE+1.
            return TYPE_HEADER_VIEW + position;
        } else if (position < headerViewsCount + innerCount) {
            // Inner types are shifted up by TYPE_INNER_OFFSET, so an inner type 0 becomes
            // 1073741823.
            return innerAdapter.getItemViewType(position - headerViewsCount) + TYPE_INNER_OFFSET;
        } else {
            return TYPE_FOOTER_VIEW + position - headerViewsCount - innerCount;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type below MIN_VALUE plus the header count is a header, and subtracting
        // TYPE_HEADER_VIEW gives back its index.
        if (viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
            return new ViewHolder(withLayoutParams(headerViews.get(viewType - TYPE_HEADER_VIEW)));
        } else if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + getFooterViewsCount()) {
            return new ViewHolder(withLayoutParams(footerViews.get(viewType - TYPE_FOOTER_VIEW)));
        } else {
            // Removing the offset restores the inner adapter's own view type.
            return innerAdapter.onCreateViewHolder(parent, viewType - TYPE_INNER_OFFSET);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerViewsCount = getHeaderViewsCount();
        if (position >= headerViewsCount && position < headerViewsCount + innerAdapter.getItemCount()) {
            // Header and footer holders are not bound, because their views are passed in already
            // built.
            innerAdapter.onBindViewHolder(holder, position - headerViewsCount);
        }
    }

    // 没有 LayoutParams 的头尾视图占满一行宽
    private View withLayoutParams(View view) {
        if (view.getLayoutParams() == null) {
            // Views without params get full width and wrap-content height.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
