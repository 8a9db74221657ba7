/*
 * Shows today's orders together with the orders waiting for the user, merged and sorted by time,
 * in the same layout and adapter type as the accepting page. Every five seconds, and whenever
 * HomeFragment posts "homefragment_today", initData fetches the waiting list. Its success stores
 * the list in list_wait and only then requests today's list, whose success merges both into
 * list_orders and redraws. Each redraw uses the waiting list stored by the most recent
 * waiting-list success. Token errors on either call open LoginActivity when the page is resumed.
 */
package com.dalridex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.adapter.HomeManagerAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.listener.TodayOrderListListener;
import com.dalridex.app.listener.WaitUserListListener;
import com.dalridex.app.model.TodayOrderListModel;
import com.dalridex.app.model.WaitUserListModel;
import com.dalridex.app.model.impl.TodayOrderListModelImpl;
import com.dalridex.app.model.impl.WaitUserListModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页的订单管理的今日订单页面
 * 
 */
public class HomeTodayFragment extends BaseFragment implements TodayOrderListListener, WaitUserListListener {

    private RecyclerView rv_lists;// recyclerview
    private ImageView iv_none;// 没有订单时显示的图片
    private TextView tv_none;

    private List<OrderItem> list_orders;// 装订单数据的集合
    /**
     * Replaced on each waiting-list success and read by onTodayOrderListSuccess; it stays null
     * until the first waiting list arrives.
     */
    private List<OrderItem> list_wait;// 最近一次的待接受订单
    private Timer mTimer;// 定时器
    private HomeManagerAdapter homeManagerAdapter;// 适配器
    private String userToken;// 用户的token

    private TodayOrderListModel todayOrderListModel;// 今日订单
    private WaitUserListModel waitUserListModel;// 待接受的订单
    
    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        setContentView(R.layout.fragment_homemanager);
        userToken = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE).getString(
                ConstantUtil.SPS_TOKEN, "");
        waitUserListModel = new WaitUserListModelImpl();
        todayOrderListModel = new TodayOrderListModelImpl();
        list_orders = new ArrayList<>();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart repeats over the fragment's life, so the check keeps register to a single call.
        if (EventBus.getDefault().isRegistered(this) != true) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem eventType) {
        // HomeFragment posts this when the second tab is selected, so the page refreshes without
        // waiting for the next timer run.
        if (eventType.getMsg().equals("homefragment_today")) {// 首页选到了今日订单的页面
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        // Pairs with the register in onStart. Events keep arriving while the fragment is stopped
        // but not destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 布局
     */
    private void initView() {
        rv_lists = (RecyclerView) findViewById(R.id.fragment_homemanager_rv_lists);
        iv_none = (ImageView) findViewById(R.id.fragment_homemanager_iv_none);
        tv_none = (TextView) findViewById(R.id.fragment_homemanager_tv_none);
        UIUtils.setNetImg(getContext(), R.drawable.img_fragment_homemanager_none, iv_none,
                R.drawable.img_fragment_homemanager_none, R.drawable.img_fragment_homemanager_none, false, false);
        homeManagerAdapter = new HomeManagerAdapter(getContext());
        homeManagerAdapter.addItems((ArrayList<OrderItem>) list_orders);
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_lists.setAdapter(homeManagerAdapter);
        mTimer = new Timer();
        // First run at zero delay, then every 5000 ms. Unlike the accepting page, no preference
        // check gates these polls.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                initData();
            }
        }, 0, 1000 * 5);

    }

    /**
     * 数据
     */
    private void initData() {
        // Only starts the chain. Today's list is requested from onWaitUserListSuccess, not here.
        Map<String, String> map = new HashMap<>();
        map.put("userToken", userToken);
        waitUserListModel.getWaitUserList(map, HomeTodayFragment.this);
    }

    @Override
    public void onWaitUserListSuccess(List<OrderItem> list) {
        // A null waiting list stops the chain, so today's list is not requested and the rows stay
        // as they were.
        if (list != null) {
            // The waiting orders are kept here, but they are not shown until the today list
            // arrives and is added to them.
            list_wait = list;
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            todayOrderListModel.getTodayOrderList(map, HomeTodayFragment.this);
        }
    }

    @Override
    public void onWaitUserListTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            // The polls go on behind the login screen, so only a page on screen opens it.
            if (isResumed()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onTodayOrderListSuccess(List<OrderItem> list) {
        // Today's orders are added after the latest waiting orders, then both are sorted
        // together. The list is built anew, so overlapping reloads do not repeat orders.
        list_orders.clear();
        list_orders.addAll(list_wait);
        for (OrderItem orderItem : list) {
            list_orders.add(orderItem);
        }
        // Uses the same three ascending keys as the accepting page: hour time, then
        // getHourTimeCompartor, then subscribe time parsed as yyyy-MM-dd HH:mm:ss. Two orders with
        // hour time 4 and compartor values 1 and 3 give 1 - 3 = -2, so the first sorts ahead
        // whatever their subscribe times.
        Collections.sort(list_orders, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem o1, OrderItem o2) {
                int n = o1.getHourTime() - o2.getHourTime();
                if (n == 0) {
                    n = o1.getHourTimeCompartor() - o2.getHourTimeCompartor();
                    if (n == 0) {
                        return (int) (UIUtils.formatDate(o1.getSubscribeTime(), "yyyy-MM-dd HH:mm:ss").getTime() - UIUtils
                                .formatDate(o2.getSubscribeTime(), "yyyy-MM-dd HH:mm:ss").getTime());
                    } else {
                        return n;
                    }
                } else {
                    return n;
                }
            }
        });
        // list_orders is the same object given to the adapter in initView and is refilled in
        // place. The adapter's count timers are cleared before the new items are passed.
        homeManagerAdapter.clearCountTimer();
        homeManagerAdapter.addItems((ArrayList<OrderItem>) list_orders);
        homeManagerAdapter.notifyDataSetChanged();
        // The empty image and text show only when the waiting list and today's list are both
        // empty.
        if (list_orders.size() > 0) {
            iv_none.setVisibility(View.GONE);
            tv_none.setVisibility(View.GONE);
        } else {
            iv_none.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTodayOrderListTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            // With no network, only a toast is shown and the login screen is not opened. Only a
            // page on screen opens it, as the polls go on behind it.
            if (isResumed()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

}
