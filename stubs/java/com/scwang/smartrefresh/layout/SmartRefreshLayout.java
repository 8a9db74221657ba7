// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout):
// pull-to-refresh is handed on to the support library's SwipeRefreshLayout; load-more is called
// when the RecyclerView child is scrolled or pulled up past its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * 下拉刷新（SwipeRefreshLayout）和上拉加载（列表到底后继续上拉或滑动）
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // SwipeRefreshLayout has its own OnRefreshListener, so this one is named in full
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener onRefreshListener;
    private OnLoadmoreListener onLoadmoreListener;
    private boolean loadingMore;
    private RecyclerView list;
    private float downY;
    private boolean pulledThisGesture;
    private final int touchSlop;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // 向上滑到底：加载更多
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                loadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // SwipeRefreshLayout starts its spinner when a pull ends (a touch or a nested scroll from the
    // list); the listener is told right then, not at the end of the spinner's animation.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        onPullEnd(wasRefreshing);
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        onPullEnd(wasRefreshing);
    }

    private void onPullEnd(boolean wasRefreshing) {
        if (wasRefreshing || !isRefreshing()) {
            return;
        }
        // 没有监听或正在加载更多时不刷新
        if (onRefreshListener == null || loadingMore) {
            setRefreshing(false);
            return;
        }
        onRefreshListener.onRefresh(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findList();
    }

    /** The first RecyclerView child; its scrolling past the end asks for more. */
    private RecyclerView findList() {
        if (list == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RecyclerView) {
                    list = (RecyclerView) child;
                    list.addOnScrollListener(scrollListener);
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 列表已到底（或不满一屏）时继续上拉：加载更多
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulledThisGesture = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                RecyclerView target = findList();
                if (!pulledThisGesture && target != null && downY - ev.getY() > touchSlop
                        && !target.canScrollVertically(1)) {
                    pulledThisGesture = true;
                    loadmore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadmore() {
        if (onLoadmoreListener == null || loadingMore || isRefreshing()) {
            return;
        }
        loadingMore = true;
        onLoadmoreListener.onLoadmore(this);
    }

    /**
     * The header view itself is never added or shown, unlike SmartRefreshLayout, which lays the
     * header out above the content; here only SwipeRefreshLayout's spinner is drawn, in the
     * header's colours.
     */
    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader header) {
        // 刷新头的颜色用在下拉转圈上
        setColorSchemeColors(header.getAccentColor());
        setProgressBackgroundColorSchemeColor(header.getBackgroundColor());
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
        // 加载尾不画出来：加载更多不显示进度
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.onRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.onLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        // 加载尾不画出来，高度无处可用；0.1dp 时照样可以加载更多
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loadingMore = false;
        return this;
    }
}
