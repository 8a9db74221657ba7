/*
 * Shows the user's paid orders as a paged list. Each request sends the stored token, a page number
 * and a page size of 20 to the model, which answers through onPayOrderSuccess or
 * onPayOrderTokenError. Three flags record why a request was sent (pull-to-refresh, load-more or
 * resume). When the answer comes back they decide whether the list is cleared first and which
 * refresh-layout animation is finished. onViewInit must run before onResume or either listener,
 * because it creates the model, the list and the views they use. When the device is offline, no
 * request is made and the empty view is shown instead.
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
import com.dalridex.app.adapter.OrderManagerPayAdapter;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.PayOrderListener;
import com.dalridex.app.model.PayOrderModel;
import com.dalridex.app.model.impl.PayOrderModelImpl;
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

public class PayOrderFragment extends BaseFragment implements PayOrderListener {

    private String userToken;

    private PayOrderModel payOrderModel;

    private LinearLayout ll_loading;

    /**
     * Page number sent in the next request. It is reset to 1 on resume and on refresh, raised by
     * one for load-more, and replaced by the next_page of each successful response.
     */
    private int currentPage = 1;

    /**
     * Sent as perPage, and also the total below which the load-more footer stays collapsed.
     */
    private final int PAGECOUNT = 20;

    /**
     * Set by the pull-to-refresh listener and cleared when its response or the offline branch
     * finishes the header animation. While set, the next success replaces the list instead of
     * appending to it.
     */
    private boolean isRefresh = false;

    /**
     * Set by the load-more listener, so initData asks for a later page and the response finishes
     * the footer animation.
     */
    private boolean isLoadMore = false;

    /**
     * Set on every resume, so the first response afterwards empties the list before adding the
     * page-1 items.
     */
    private boolean isResume = false;

    private RefreshLayout refreshLayout;

    private RecyclerView rv_lists;

    private TextView tv_none;

    private ImageView iv_none;

    /**
     * All orders loaded so far, in arrival order. Responses append to it, and refresh or resume
     * responses empty it first.
     */
    private List<OrderManagerItem> list_orders;

    private OrderManagerPayAdapter orderManagerPayAdapter;

    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);

        setContentView(R.layout.fragment_ordermanager);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(ConstantUtil.SPS_NAME,
                Context.MODE_PRIVATE);

        // Read again on each resume, so a token saved later is sent from then on.
        userToken = sharedPreferences.getString(ConstantUtil.SPS_TOKEN, "");

        payOrderModel = new PayOrderModelImpl();

        list_orders = new ArrayList<>();

        initView();
    }

    private void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.fragment_ordermanager_srl_lists);
        rv_lists = (RecyclerView) findViewById(R.id.fragment_ordermanager_rv_lists);
        tv_none = (TextView) findViewById(R.id.fragment_ordermanager_tv_none);
        iv_none = (ImageView) findViewById(R.id.fragment_ordermanager_iv_none);

        ll_loading = (LinearLayout) findViewById(R.id.fragment_ordermanager_ll_loading);
        // Stays visible until the first response (success or token error) or the offline branch
        // hides it.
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

        // Each listener only sets its flag and calls initData; the flag is read there and again in
        // the response callback.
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

        // A near-zero footer height keeps load-more out of reach until the loaded list holds at
        // least a full page.
        refreshLayout.setFooterHeight(0.1f);

        orderManagerPayAdapter = new OrderManagerPayAdapter(getContext());
        orderManagerPayAdapter.addItems((ArrayList<OrderManagerItem>) list_orders);

        rv_lists.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(orderManagerPayAdapter);
    }

    /**
     * Runs on first display and on each return to the fragment, so the list is always reloaded
     * from page 1.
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
     * Sends one page request. When offline, it instead stops any running animation and shows the
     * empty view.
     */
    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);

            // Refresh overrides the stored page number, so pulling down restarts from page 1.
            if (isRefresh) {
                currentPage = 1;
            }

            // Load-more asks for one past the value in currentPage, which the previous response
            // set from its next_page.
            if (isLoadMore) {
                ++currentPage;
            }

            // Every parameter is a string; the page and page size are turned into text by
            // concatenation.
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("page", "" + currentPage);
            map.put("perPage", PAGECOUNT + "");

            // The model calls back into this fragment, so the callbacks below rely on the flags as
            // initData left them.
            payOrderModel.getPayOrder(map, this);
        } else {
            // No request will answer, so the loading view, the animations and the flags are
            // cleared here; a flag left set would act on a later response.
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
     * Clears the list when the request came from refresh or resume, appends the new items, then
     * shows either the list or the empty view.
     */
    @Override
    public void onPayOrderSuccess(List<OrderManagerItem> list_data, int next_page) {
        ll_loading.setVisibility(View.GONE);

        if (isRefresh) {
            list_orders.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        // After a resume the request was for page 1, so earlier items are dropped instead of being
        // shown twice.
        if (isResume) {
            list_orders.clear();
            isResume = false;
        }

        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }

        // The response's next_page becomes the base for the following load-more.
        currentPage = next_page;

        // A null page leaves the list and the footer height as they were, but the list-or-empty
        // choice below still runs.
        if (null != list_data) {
            for (OrderManagerItem item : list_data) {
                list_orders.add(item);
            }

            // The check uses the total loaded so far. With 15 items the footer stays collapsed;
            // with 20 or 40 it is set to 60 so load-more can be pulled.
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

        // The whole list is handed to the adapter after every response, and notifyDataSetChanged
        // redraws all rows.
        orderManagerPayAdapter.addItems((ArrayList<OrderManagerItem>) list_orders);

        orderManagerPayAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a rejected token by resetting the UI state, then opening the login screen when
     * online or showing a toast when offline.
     */
    @Override
    public void onPayOrderTokenError() {
        // As on success, the spinner and any running animation are stopped and the flags cleared,
        // so they do not stay on or act on the next response.
        ll_loading.setVisibility(View.GONE);

        if (isRefresh) {
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        // Cleared without a check because no animation belongs to it; left set, it would make a
        // later success empty the list.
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
