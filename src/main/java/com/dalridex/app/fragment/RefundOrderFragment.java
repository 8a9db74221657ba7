/*
 * Lists the user's refund orders in pages of 20. Each request carries the stored token and a page
 * number to the model, which reports through onRefundOrderListSuccess or
 * onRefundOrderListTokenError. The flags isRefresh, isLoadMore and isResume are set before a
 * request and read in the callback. They choose between replacing and extending the list and tell
 * which animation of the refresh layout to stop. onViewInit has to come first, since it builds the
 * model, the list and the views the other methods use. Offline, initData sends nothing and shows
 * the empty view.
 */
package com.dalridex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.adapter.OrderManagerRefundAdapter;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.RefundOrderListListener;
import com.dalridex.app.model.RefundOrderListModel;
import com.dalridex.app.model.impl.RefundOrderListModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefundOrderFragment extends BaseFragment implements RefundOrderListListener {

    private String userToken;

    private RefundOrderListModel refundOrderListModel;

    private LinearLayout ll_loading;

    /**
     * Next page to request. It becomes 1 on resume or refresh, grows by one for load-more, and
     * otherwise follows the next_page given by the last success.
     */
    private int currentPage = 1;

    /**
     * Sent as perPage, and also the loaded total needed before the load-more footer is given real
     * height.
     */
    private final int PAGECOUNT = 20;

    /**
     * Raised by pull-to-refresh; the matching success clears the list, and it is lowered again
     * once the header animation is finished.
     */
    private boolean isRefresh = false;

    /**
     * Raised by load-more so the page number advances and the footer animation is finished later.
     */
    private boolean isLoadMore = false;

    /**
     * Raised on each resume so the next success drops the old items before adding the first page
     * again.
     */
    private boolean isResume = false;

    private RefreshLayout refreshLayout;

    private RecyclerView rv_lists;

    private TextView tv_none;

    private ImageView iv_none;

    /**
     * Every refund order loaded since the last refresh or resume, in the order the pages arrived.
     */
    private List<OrderManagerItem> list_orders;

    private OrderManagerRefundAdapter orderManagerRefundAdapter;

    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);

        setContentView(R.layout.fragment_ordermanager);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(ConstantUtil.SPS_NAME,
                Context.MODE_PRIVATE);

        // Read again on each resume, so a token stored after this point is used from then on.
        userToken = sharedPreferences.getString(ConstantUtil.SPS_TOKEN, "");

        refundOrderListModel = new RefundOrderListModelImpl();

        list_orders = new ArrayList<>();

        initView();
    }

    private void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.fragment_ordermanager_srl_lists);
        rv_lists = (RecyclerView) findViewById(R.id.fragment_ordermanager_rv_lists);
        tv_none = (TextView) findViewById(R.id.fragment_ordermanager_tv_none);
        iv_none = (ImageView) findViewById(R.id.fragment_ordermanager_iv_none);

        ll_loading = (LinearLayout) findViewById(R.id.fragment_ordermanager_ll_loading);
        // Hidden again by the first response (success or token error) or by the offline branch.
        ll_loading.setVisibility(View.VISIBLE);

        // 加载图片
        UIUtils.setNetImg(getContext(), R.drawable.img_ordermanager_none, iv_none, R.drawable.img_ordermanager_none,
                R.drawable.img_ordermanager_none, false, false);

        ClassicsHeader mRefreshHeader = new ClassicsHeader(getContext());
        mRefreshHeader.setBackgroundColor(Color.rgb(242, 242, 242));
        mRefreshHeader.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshHeader(mRefreshHeader);

        ClassicsFooter mRefreshFooter = new ClassicsFooter(getContext());
        mRefreshFooter.setBackgroundColor(Color.rgb(242, 242, 242));
        mRefreshFooter.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshFooter(mRefreshFooter);

        // Each listener only records its reason in a flag and calls initData.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                initData();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                initData();
            }
        });

        // Collapses the footer until a response brings the list to at least PAGECOUNT items.
        refreshLayout.setFooterHeight(0.1f);

        orderManagerRefundAdapter = new OrderManagerRefundAdapter(getContext());
        orderManagerRefundAdapter.addItems((ArrayList<OrderManagerItem>) list_orders);

        rv_lists.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(orderManagerRefundAdapter);
    }

    /**
     * Each return to the fragment restarts from page 1 with the token read again.
     */
    @Override
    public void onResume() {
        super.onResume();

        isResume = true;
        currentPage = 1;
        // The token is read again, so a login made meanwhile (a token error opens the login
        // screen) is used.
        userToken = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE)
                .getString(ConstantUtil.SPS_TOKEN, "");
        initData();
    }

    /**
     * Either sends a page request or, offline, ends any pending animation and shows the empty
     * view.
     */
    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);

            // A refresh restarts paging, whatever page was reached before.
            if (isRefresh) {
                currentPage = 1;
            }

            // The page number rises from the value set by the previous success's next_page.
            if (isLoadMore) {
                ++currentPage;
            }

            // Request parameters as strings: the token, the page number and the page size.
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("page", "" + currentPage);
            map.put("perPage", PAGECOUNT + "");

            // Results return asynchronously through the two callbacks below, where the flags set
            // above are read.
            refundOrderListModel.getRefundOrderList(map, this);
        } else {
            // Without a request there is no callback, so flags and animations are reset here; a
            // flag left raised would act on a later response.
            ll_loading.setVisibility(View.GONE);

            if (isRefresh) {
                isRefresh = false;
                refreshLayout.finishRefresh();
            }

            if (isLoadMore) {
                isLoadMore = false;
                refreshLayout.finishLoadmore();
            }

            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the list for a refresh or resume, appends the returned items, sets the footer
     * height, and switches between list and empty view.
     */
    @Override
    public void onRefundOrderListSuccess(List<OrderManagerItem> list_data, int next_page) {
        ll_loading.setVisibility(View.GONE);

        if (isRefresh) {
            list_orders.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        // After a resume the page-1 items would otherwise be appended to the items already shown.
        if (isResume) {
            list_orders.clear();
            isResume = false;
        }

        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }

        // The following load-more starts from the page number the response names.
        currentPage = next_page;

        // When the page is null, nothing is appended and the footer height stays, but the views
        // below are still updated.
        if (null != list_data) {
            for (OrderManagerItem item : list_data) {
                list_orders.add(item);
            }

            // The total is compared, not the page size: 12 items keep the footer collapsed, while
            // 20 or more set it to 60 so load-more can be pulled.
            if (list_orders.size() < PAGECOUNT) {
                refreshLayout.setFooterHeight(0.1f);
            } else {
                refreshLayout.setFooterHeight(60);
            }
        }

        if (list_orders.size() > 0) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);
        } else {
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
        }

        // The adapter receives the complete list after every response, and notifyDataSetChanged
        // redraws every row.
        orderManagerRefundAdapter.addItems((ArrayList<OrderManagerItem>) list_orders);

        orderManagerRefundAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the loading view, animations and flags, then opens the login screen when online or
     * shows a toast when offline.
     */
    @Override
    public void onRefundOrderListTokenError() {
        // As on success, the spinner and any running animation are stopped and the flags cleared,
        // so they do not stay on or act on a later response.
        ll_loading.setVisibility(View.GONE);

        if (isRefresh) {
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        // Lowered unconditionally because no animation is tied to it; otherwise a later success
        // would clear the list.
        isResume = false;

        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }

        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            // 显示用户提示
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
