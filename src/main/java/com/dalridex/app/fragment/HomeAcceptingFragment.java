/*
 * Polls the server every five seconds for orders being taken and shows them in a RecyclerView
 * sorted by time, playing a sound for each order id not seen before. A Timer calls initData, which
 * asks AcceptingOrderListModel for the list only while the SPS_ACCEPTING_OPEN preference reads
 * true. onAcceptingOrderListSuccess then refills list_orders, hands it to the adapter and checks
 * for new ids. EventBus messages close the list or accept one order through AcceptOrderModel, and
 * a successful accept polls again at once. Token errors send the user to LoginActivity.
 */
package com.dalridex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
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
import com.dalridex.app.listener.AcceptOrderListener;
import com.dalridex.app.listener.AcceptingOrderListListener;
import com.dalridex.app.model.AcceptOrderModel;
import com.dalridex.app.model.AcceptingOrderListModel;
import com.dalridex.app.model.impl.AcceptOrderModelImpl;
import com.dalridex.app.model.impl.AcceptingOrderListModelImpl;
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
 * 首页的订单管理的正在接单的页面
 * 
 */
public class HomeAcceptingFragment extends BaseFragment implements AcceptOrderListener, AcceptingOrderListListener {

    /**
     * Loaded once in onViewInit with the reminder sound and unloaded in onDestroy; playSound
     * replays it for each new order.
     */
    private SoundPool sp_voice;
    private int music_voice;// 播放的音频的ID
    private RecyclerView rv_lists;// recyclerview
    private ImageView iv_none;// 没有订单时显示的图片
    private TextView tv_none;
    private AcceptingOrderListModel acceptingOrderListModel;// 正在接单的列表
    private AcceptOrderModel acceptOrderModel;// 接单的model
    private List<OrderItem> list_orders;// 装订单数据的集合
    /**
     * Runs initData at once and then every 5 seconds until onDestroy cancels it.
     */
    private Timer mTimer;// 定时器
    private HomeManagerAdapter homeManagerAdapter;// 适配器
    private String userToken;// 用户的token
    /**
     * Holds ids that have already sounded. checkNewOrder adds to it, while an accept or the close
     * event removes ids, so those orders sound again if they come back.
     */
    private List<String> list_orderId;// 存储订单ID的集合，便于判断当前接的订单是不是新的订单，以便播放声音

    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        setContentView(R.layout.fragment_homemanager);
        userToken = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE).getString(
                ConstantUtil.SPS_TOKEN, "");
        acceptOrderModel = new AcceptOrderModelImpl();
        acceptingOrderListModel = new AcceptingOrderListModelImpl();
        list_orders = new ArrayList<>();
        list_orderId = new ArrayList<>();
        sp_voice = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        music_voice = sp_voice.load(getContext(), R.raw.order_remind, 1); // 第2个参数为res/raw里的资源文件，第3个为音乐的优先级
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times over the fragment's life, while unregister happens only in
        // onDestroy, so the check keeps register to a single call.
        if (EventBus.getDefault().isRegistered(this) != true) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem eventType) {
        // Clears both the shown list and the seen ids, so once the switch is opened again every
        // current order counts as new and sounds. The timer keeps running, but initData sends
        // nothing while SPS_ACCEPTING_OPEN reads false.
        if (eventType.getMsg().equals("home_accepting_close")) {// 首页的正在接单的开关状态
            if (homeManagerAdapter != null) {
                homeManagerAdapter.clearCountTimer();
                list_orders.clear();
                list_orderId.clear();
                homeManagerAdapter.addItems((ArrayList<OrderItem>) list_orders);
                homeManagerAdapter.notifyDataSetChanged();
                iv_none.setVisibility(View.VISIBLE);
                tv_none.setVisibility(View.VISIBLE);
            }
        } else if (eventType.getMsg().equals("homeorderlist_accept")) {// 首页的接单
            // The row posts its order's id, found here in list_orders. An id not in the list is
            // ignored.
            int pos = -1;
            // The scan does not stop at a match, so with equal ids the last match wins.
            for (int i = 0; i < list_orders.size(); i++) {
                if (list_orders.get(i).getId().equals(eventType.getId())) {
                    pos = i;
                }
            }
            if (UIUtils.isNetworkAvailable()) {
                if (pos < list_orders.size() && pos >= 0) {
                    // The id is dropped before the request is sent, so if the order is still
                    // listed on the next poll it is treated as new and the sound plays again.
                    list_orderId.remove(list_orders.get(pos).getId());
                    Map<String, String> map = new HashMap<>();
                    map.put("userToken", userToken);
                    map.put("serial", list_orders.get(pos).getSerial());
                    acceptOrderModel.acceptOrder(map, HomeAcceptingFragment.this);
                }
            } else {
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }
        }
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
        // The first run has zero delay, so the list loads as soon as the view is built; each later
        // run comes 5000 ms after the one before.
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
        // Defaults to true, so a user who never touched the switch still gets polled.
        if (getContext()
                .getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE)
                .getBoolean(ConstantUtil.SPS_ACCEPTING_OPEN, true)) {
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            acceptingOrderListModel.getAcceptingOrderList(map, HomeAcceptingFragment.this);
        }
    }

    /**
     * @param list_Orders
     *            监测有没有新的订单进来
     */
    private void checkNewOrder(List<OrderItem> list_Orders) {
        // For each order, the sound plays only if its id matches none of the seen ids. On a first
        // poll with three orders, all three are new, so play is called three times and three ids
        // are stored.
        for (OrderItem orderItem : list_Orders) {
            boolean flag = true;
            for (String each : list_orderId) {
                if (orderItem.getId().equals(each)) {
                    flag = false;
                }
            }
            if (flag) {
                playSound();
                list_orderId.add(orderItem.getId());
            }
        }
    }

    // 播放音频
    private void playSound() {
        // 判断是否打开了提示音，默认是允许的
        boolean audio = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE).getBoolean(
                ConstantUtil.SPS_AUDIO, true);
        // SPS_AUDIO defaults to true. When it is false, checkNewOrder still records the ids, so
        // turning sound back on does not replay old orders.
        if (audio) {
            sp_voice.play(music_voice, 1, // 左声道音量
                    1, // 右声道音量
                    0, // 优先级，0为最低
                    0, // 循环次数，0为不循环，-1为永远循环
                    1);// 回放速度 ，该值在0.5-2.0之间，1为正常速度
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        // Unregistering here rather than in onStop means events still arrive while the fragment is
        // stopped but not yet destroyed.
        EventBus.getDefault().unregister(this);
        sp_voice.unload(music_voice);

    }

    @Override
    public void onAcceptingOrderListSuccess(List<OrderItem> list_orderItems) {
        // A null list leaves the previous rows and empty-state views as they were.
        if (list_orderItems != null) {
            // list_orders is refilled in place rather than replaced, since this same object was
            // handed to the adapter in initView and is handed again below.
            list_orders.clear();
            for (OrderItem orderItem : list_orderItems) {
                list_orders.add(orderItem);
            }
            // Sorts ascending by getHourTime, then by getHourTimeCompartor, then by subscribe time
            // parsed as yyyy-MM-dd HH:mm:ss. For hour times 2 and 5 the result is 2 - 5 = -3, so
            // the first order sorts ahead; only equal hour times fall through to the next key.
            Collections.sort(list_orders, new Comparator<OrderItem>() {
                @Override
                public int compare(OrderItem o1, OrderItem o2) {
                    int o = o1.getHourTime() - o2.getHourTime();
                    if (o == 0) {
                        o = o1.getHourTimeCompartor() - o2.getHourTimeCompartor();
                        if (o == 0) {
                            return (int) (UIUtils.formatDate(o1.getSubscribeTime(), "yyyy-MM-dd HH:mm:ss").getTime() - UIUtils
                                    .formatDate(o2.getSubscribeTime(), "yyyy-MM-dd HH:mm:ss").getTime());
                        } else {
                            return o;
                        }
                    } else {
                        return o;
                    }
                }

            });
            // Runs on every refresh, so the adapter's count timers are reset at each 5 second poll
            // before the new items go in.
            homeManagerAdapter.clearCountTimer();
            homeManagerAdapter.addItems((ArrayList<OrderItem>) list_orders);
            homeManagerAdapter.notifyDataSetChanged();
            if (list_orders.size() > 0) {
                iv_none.setVisibility(View.GONE);
                tv_none.setVisibility(View.GONE);
            } else {
                iv_none.setVisibility(View.VISIBLE);
                tv_none.setVisibility(View.VISIBLE);
            }
            // Runs after the sort, so new ids go into list_orderId in display order.
            checkNewOrder(list_orders);

        }
    }

    @Override
    public void onAcceptingOrderListTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            // With no network, only a toast is shown and the login screen is not opened. The polls
            // go on behind the login screen, so only a page on screen opens it.
            if (isResumed()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onAcceptOrderSuccess() {
        initData();
    }

    @Override
    public void onAcceptOrderTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            // Opens login whenever the network is up, without the isResumed check that the poll
            // error uses.
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
