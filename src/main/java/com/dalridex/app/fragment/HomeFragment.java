/*
 * Hosts the order management page: a TabLayout over a ViewPager with two child pages,
 * HomeAcceptingFragment and HomeTodayFragment, plus a notice line refreshed every ten minutes.
 * initView wires the pages and starts a Timer whose initData asks NoticeInfoModel for the notice
 * when the network is up, and onNoticeInfoSuccess shows or hides the TextView. Selecting the
 * second tab posts a "homefragment_today" EventBus message that makes HomeTodayFragment reload at
 * once. The settings icon opens OrderSettingActivity, and a notice token error opens
 * LoginActivity.
 */
package com.dalridex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.OrderSettingActivity;
import com.dalridex.app.adapter.OrderManagerFragmentAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.NoticeInfoListener;
import com.dalridex.app.model.NoticeInfoModel;
import com.dalridex.app.model.impl.NoticeInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 首页的订单管理 (嵌套了两个fragment)
 * 
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, NoticeInfoListener {

    private TabLayout tl_layout;
    private ViewPager vp_pager;
    private ImageView iv_ordersetting;// 进入订单设置
    private List<BaseFragment> list_fragment;// 装载俩fragment的集合
    /**
     * Created in initView and cancelled in onDestroy; its period is 1000 * 60 * 10 = 600000 ms.
     */
    private Timer mTimer;// 定时器
    private TextView tv_notice;// 通知
    private NoticeInfoModel noticeInfoModel;
    private String userToken;

    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        setContentView(R.layout.fragment_home);
        userToken = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE).getString(
                ConstantUtil.SPS_TOKEN, "");
        noticeInfoModel = new NoticeInfoModelImpl();
        list_fragment = new ArrayList<>();
        initView();
    }

    private void initView() {
        tl_layout = (TabLayout) findViewById(R.id.fragment_home_tl_tabs);
        iv_ordersetting = (ImageView) findViewById(R.id.fragment_home_iv_ordersetting);
        vp_pager = (ViewPager) findViewById(R.id.fragment_home_vp_pager);
        tv_notice = (TextView) findViewById(R.id.fragment_home_tv_notice);
        tv_notice.setSelected(true);
        initFragmentAdapter();

        mTimer = new Timer();
        // Zero delay, so the notice is requested as soon as the view is built.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                initData();
            }
        }, 0, 1000 * 60 * 10);
        iv_ordersetting.setOnClickListener(this);
    }

    private void initData() {
        // With no network the poll is skipped with no toast, and the next try comes ten minutes
        // later.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            noticeInfoModel.getNoticeInfo(map, HomeFragment.this);
        }
    }

    /**
     * 初始化俩fragment的Adapter
     */
    private void initFragmentAdapter() {
        HomeAcceptingFragment homeAcceptingFragment = new HomeAcceptingFragment();
        HomeTodayFragment homeTodayFragment = new HomeTodayFragment();
        // This order must match the titles list below. Index 0 is the accepting page and index 1
        // the today page, which the tab listener relies on.
        list_fragment.add(homeAcceptingFragment);
        list_fragment.add(homeTodayFragment);
        List<String> titles = new ArrayList<>();
        titles.add("正在接单");
        titles.add("今日订单");
        UIUtils.reflexTablayoutIndicator(tl_layout, 32);
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only position 1 posts, because the accepting page polls on its own timer.
                // HomeTodayFragment's subscriber calls initData on this message.
                if (tab.getPosition() == 1) {
                    EventItem eventType = new EventItem("homefragment_today");
                    EventBus.getDefault().post(eventType);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tl_layout.addOnTabSelectedListener(tabSelectedListener);
        // The adapter is built on the activity's fragment manager, not a child fragment manager.
        OrderManagerFragmentAdapter orderFragmentAdapter = new OrderManagerFragmentAdapter(getActivity()
                .getSupportFragmentManager(), titles, list_fragment);
        vp_pager.setAdapter(orderFragmentAdapter);
        // With a limit of 1 and only two pages, both children stay alive, so both keep their own 5
        // second timers running whichever tab is shown.
        vp_pager.setOffscreenPageLimit(1);
        // setupWithViewPager builds the tabs from the pager adapter, so it comes after the adapter
        // is set.
        tl_layout.setupWithViewPager(vp_pager);
        tl_layout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fragment_home_iv_ordersetting:// 进入订单设置页面
            if (UIUtils.isNetworkAvailable()) {
                Intent intent = new Intent(getContext(), OrderSettingActivity.class);
                getContext().startActivity(intent);
            } else {
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }
            break;
        }
    }

    @Override
    public void onNoticeInfoSuccess(String notice) {
        // A null, empty or whitespace-only notice hides the line instead of showing a blank one.
        if (StringUtils.isNotBlank(notice)) {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(notice);
        } else {
            tv_notice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNoticeInfoTokenError() {
        // There is no isResumed check here, unlike the poll errors in the child pages.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
