/*
 * Shows the user's unpaid orders as a single sorted list. Each request sends the stored token,
 * page 1 and a page size of 100 to the model, which answers through onUpPayOrderSuccess or
 * onUpPayOrderTokenError. Only pull-to-refresh is wired, so no request asks for a page past the
 * first. Two flags mark whether a request came from refresh or from a resume; on success they make
 * the list be replaced rather than extended. The list is then sorted by subscribe day, two hour
 * values and the full subscribe time. onViewInit must run first, as it creates the model, the list
 * and the views; offline, no request is sent and the empty view appears.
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
import com.dalridex.app.adapter.OrderManagerUnPayAdapter;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.listener.UnPayOrderListener;
import com.dalridex.app.model.UnPayOrderModel;
import com.dalridex.app.model.impl.UnPayOrderModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnPayOrderFragment extends BaseFragment implements UnPayOrderListener {

    private String userToken;

    private UnPayOrderModel unPayOrderModel;

    private LinearLayout ll_loading;

    /**
     * Starts at 1 and is only ever set to 1 again, so each request names the first page.
     */
    private int currentPage = 1;

    /**
     * Sent as perPage; since only the first page is requested, this is the size of every request.
     */
    private final int PAGECOUNT = 100;

    /**
     * Set by pull-to-refresh; while set, the next success empties the list and finishes the header
     * animation.
     */
    private boolean isRefresh = false;

    /**
     * Set on each resume so the first success afterwards empties the list before adding the
     * reloaded items.
     */
    private boolean isResume = false;

    private RefreshLayout refreshLayout;

    private RecyclerView rv_lists;

    private TextView tv_none;

    private ImageView iv_none;

    /**
     * Unpaid orders from the latest request, kept sorted by the comparator in the success
     * callback.
     */
    private List<OrderManagerItem> list_orders;

    private OrderManagerUnPayAdapter orderManagerUnPayAdapter;

    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);

        setContentView(R.layout.fragment_ordermanager);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(ConstantUtil.SPS_NAME,
                Context.MODE_PRIVATE);

        // Read again on each resume, so a token stored later is sent from then on.
        userToken = sharedPreferences.getString(ConstantUtil.SPS_TOKEN, "");

        unPayOrderModel = new UnPayOrderModelImpl();

        list_orders = new ArrayList<>();

        initView();
    }

    private void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.fragment_ordermanager_srl_lists);
        rv_lists = (RecyclerView) findViewById(R.id.fragment_ordermanager_rv_lists);
        tv_none = (TextView) findViewById(R.id.fragment_ordermanager_tv_none);
        iv_none = (ImageView) findViewById(R.id.fragment_ordermanager_iv_none);

        ll_loading = (LinearLayout) findViewById(R.id.fragment_ordermanager_ll_loading);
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

        // The only listener set on the layout; it flags the refresh and calls initData.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                initData();
            }
        });

        // Nothing here raises this footer height and no load-more listener is set, so the footer
        // stays collapsed.
        refreshLayout.setFooterHeight(0.1f);

        orderManagerUnPayAdapter = new OrderManagerUnPayAdapter(getContext());
        orderManagerUnPayAdapter.addItems((ArrayList<OrderManagerItem>) list_orders);

        rv_lists.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(orderManagerUnPayAdapter);
    }

    /**
     * Every return to the fragment reloads the list with a freshly read token.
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
     * Sends a request for page 1, or, offline, ends a pending refresh and shows the empty view.
     */
    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);

            if (isRefresh) {
                currentPage = 1;
            }

            // Token, page and page size are all sent as strings.
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("page", "" + currentPage);
            map.put("perPage", PAGECOUNT + "");

            unPayOrderModel.getUnPayOrder(map, this);
        } else {
            // No callback will follow, so the loading view and refresh flag are reset here; a
            // raised flag would act on a later response.
            ll_loading.setVisibility(View.GONE);

            if (isRefresh) {
                isRefresh = false;
                refreshLayout.finishRefresh();
            }

            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the list for a refresh or resume, appends and sorts the new items, then shows either
     * the list or the empty view.
     */
    @Override
    public void onUpPayOrderSuccess(List<OrderManagerItem> list_data, int next_page) {
        ll_loading.setVisibility(View.GONE);

        if (isRefresh) {
            list_orders.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        if (isResume) {
            list_orders.clear();
            isResume = false;
        }

        // A null response leaves the list as it was; otherwise the new items are appended and the
        // whole list is sorted again.
        if (null != list_data) {
            for (OrderManagerItem item : list_data) {
                list_orders.add(item);
            }

            //排序规则
            Collections.sort(list_orders, new Comparator<OrderManagerItem>() {
                // Each subscribe time must be at least 10 characters long for substring(0, 10),
                // and zero-padded year-month-day text compares as strings in calendar order.
                @Override
                public int compare(OrderManagerItem obj1, OrderManagerItem obj2) {
                    // The order is ascending by day (the list holds more than one), then by
                    // getHourTime, then by getHourTimeCompartor, then by subscribe time parsed as
                    // "yyyy-MM-dd HH:mm:ss". A negative result puts obj1 first.
                    int isDayEqual = obj1.getSubscribeTime().substring(0, 10).compareTo(obj2.getSubscribeTime().substring(0, 10));
                    if (0 != isDayEqual) {
                        return isDayEqual;
                    }
                    // A plain difference, so the smaller hour value sorts first; for example, 9
                    // against 14 gives -5.
                    int isHourEqual = obj1.getHourTime() - obj2.getHourTime();

                    if (0 == isHourEqual) {
                        int isMinEqual = obj1.getHourTimeCompartor() - obj2.getHourTimeCompartor();
                        if (0 == isMinEqual) {
                            // Reached only when the day and both hour values tie, so the full
                            // timestamps decide down to the second.
                            Date obj1Date = UIUtils.formatDate(obj1.getSubscribeTime(), "yyyy-MM-dd HH:mm:ss");
                            Date obj2Date = UIUtils.formatDate(obj2.getSubscribeTime(), "yyyy-MM-dd HH:mm:ss");
                            long currDate = obj1Date.getTime() - obj2Date.getTime();
                            // Long.signum reduces the millisecond difference to -1, 0 or 1,
                            // because casting a large long difference to int could flip its sign.
                            return Long.signum(currDate); //日期比较
                        } else {
                            return isMinEqual;
                        }
                    }

                    return isHourEqual; //小时比较
                }
            });
        }

        // The list view is shown only when at least one order is held, including orders kept from
        // before.
        if (list_orders.size() > 0) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);
        } else {
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
        }

        // The full sorted list goes to the adapter, and notifyDataSetChanged redraws every row.
        orderManagerUnPayAdapter.addItems((ArrayList<OrderManagerItem>) list_orders);

        orderManagerUnPayAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the loading view, the refresh animation and the flags, then opens login when online
     * or shows a toast when offline.
     */
    @Override
    public void onUpPayOrderTokenError() {
        // As on success, the spinner and the refresh animation are stopped and the flags cleared.
        ll_loading.setVisibility(View.GONE);

        if (isRefresh) {
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        // Lowered without a check; left set, it would make a later success empty the list.
        isResume = false;

        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            // 显示用户提示
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
