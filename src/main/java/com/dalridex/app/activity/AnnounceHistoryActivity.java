/*
 * Lists earlier notices for the current token in a RecyclerView with pull-to-refresh. initData
 * sends the request when online. onAnnounceHistorySuccess replaces the list contents and switches
 * between the list and the empty text. Both reply handlers and the offline branch end the refresh
 * indicator and hide the loading view. The screen closes itself when an "announcehistory_use"
 * event is posted, the message AnnounceActivity uses to take the chosen entry.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.AnnounceHistoryAdapter;
import com.dalridex.app.domain.AnnounceHistoryItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.AnnounceHistoryListener;
import com.dalridex.app.model.AnnounceHistoryModel;
import com.dalridex.app.model.impl.AnnounceHistoryModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 公告历史记录
 */
public class AnnounceHistoryActivity extends BaseActivity implements View.OnClickListener, AnnounceHistoryListener {

    private ImageView iv_back;
    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;
    private TextView tv_none;
    private LinearLayout ll_loading;

    private String userToken;

    /**
     * Created as an ArrayList in onCreate; the casts to ArrayList when handing it to the adapter
     * rely on that, and another List type would throw ClassCastException.
     */
    private List<AnnounceHistoryItem> list_historys;

    private AnnounceHistoryAdapter announceHistoryAdapter;

    private AnnounceHistoryModel announceHistoryModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_history);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //全屏布局并设置状态栏字体为黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        userToken = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");

        announceHistoryModel = new AnnounceHistoryModelImpl();

        list_historys = new ArrayList<>();

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered for the event that closes this screen once an entry is chosen; the check
        // keeps one registration across repeated onStart calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem event) {
        // Only this message closes the screen; the chosen entry's data is taken up by
        // AnnounceActivity.
        if (event.getMsg().equals("announcehistory_use")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        iv_back = findViewById(R.id.announcehistory_iv_back);
        refreshLayout = findViewById(R.id.announcehistory_srl_lists);
        rv_lists = findViewById(R.id.announcehistory_rv_lists);
        tv_none = findViewById(R.id.announcehistory_tv_none);
        ll_loading = findViewById(R.id.announcehistory_ll_loading);

        // The loading view stays until a reply (a list or a token error) arrives, or until a
        // load finds no network.
        ll_loading.setVisibility(View.VISIBLE);

        // Pull-to-refresh runs the same initData as the first load.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        refreshLayout.setFooterHeight(0.1f);

        announceHistoryAdapter = new AnnounceHistoryAdapter(this);
        // The list is still empty here, so the adapter starts with no rows until the first reply.
        announceHistoryAdapter.addItems((ArrayList<AnnounceHistoryItem>) list_historys);
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setLayoutManager(new LinearLayoutManager(this));

        rv_lists.setAdapter(announceHistoryAdapter);

        // The first load starts as soon as the views and listeners are wired.
        initData();

        iv_back.setOnClickListener(this);
    }

    private void initData() {
        // Offline, no request is sent: the refresh indicator and the loading view are ended here.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("userToken", userToken);
            announceHistoryModel.getAnnounceHistoryList(params, this);
        } else {
            refreshLayout.finishRefresh();
            ll_loading.setVisibility(View.GONE);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.announcehistory_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onAnnounceHistorySuccess(List<AnnounceHistoryItem> list_historys) {
        // A null reply is ignored entirely: the refresh indicator and loading view are left as
        // they are.
        if (list_historys != null) {
            refreshLayout.finishRefresh();
            ll_loading.setVisibility(View.GONE);
            // Cleared before refilling so a refresh replaces rows rather than appending: 3 rows
            // followed by a reply of 2 leaves 2.
            this.list_historys.clear();
            this.list_historys.addAll(list_historys);
            // An empty reply hides the list and shows tv_none instead.
            if (this.list_historys.size() > 0) {
                rv_lists.setVisibility(View.VISIBLE);
                tv_none.setVisibility(View.GONE);
            } else {
                rv_lists.setVisibility(View.GONE);
                tv_none.setVisibility(View.VISIBLE);
            }
            // The refilled list is handed to the adapter again and notified so the rows redraw.
            announceHistoryAdapter.addItems((ArrayList<AnnounceHistoryItem>) this.list_historys);
            announceHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAnnounceHistoryTokenError() {
        // The indicators are ended before any login screen opens, so neither stays showing on this
        // screen.
        refreshLayout.finishRefresh();
        ll_loading.setVisibility(View.GONE);
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(AnnounceHistoryActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
