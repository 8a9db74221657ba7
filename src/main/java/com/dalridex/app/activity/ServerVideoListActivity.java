/*
 * Shows the user's uploaded videos in a three-column grid, fetched twenty per page from
 * ServerVideoListModelImpl with the token stored in shared preferences. Pull-to-refresh and
 * load-more only set isRefresh or isLoadMore and call initData, which picks the page and sends the
 * request. The model answers through the success, error or token-error callback, which clears the
 * flag, finishes the matching animation and updates list_videos, currentPage and the empty-state
 * views. The screen closes itself when an EventBus message reports a server video selection.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.ServerVideoListAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.ServerVideoBean;
import com.dalridex.app.listener.ServerVideoListListener;
import com.dalridex.app.model.ServerVideoListModel;
import com.dalridex.app.model.impl.ServerVideoListModelImpl;
import com.dalridex.app.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.dalridex.app.recyutil.HeaderSpanSizeLookup;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 服务器视频列表
 */
public class ServerVideoListActivity extends BaseActivity implements View.OnClickListener,ServerVideoListListener {

    /** 标题布局 */
    private RelativeLayout rlTitle;
    /** 返回图标 */
    private ImageView ivBack;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /** 无内容时的布局 */
    private ImageView ivNone;
    private TextView tvNone;
    /**
     * Defaults to "1", but onCreate overwrites it with the "localPos" extra, which is null when
     * that extra is absent; it is only passed on to the adapter.
     */
    private String localPos = "1";
    /**
     * Read once in onCreate and sent unchanged with every page request; it is an empty string when
     * no token is stored.
     */
    private String userToken;
    /** 分页数据 */
    private int currentPage = 1;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * Sent as perPage; the total list size is also compared with it to decide whether the
     * load-more footer shows.
     */
    private final int PAGECOUNT = 20;
    /**
     * The adapter holds this same list, which is cleared and refilled in place and never replaced,
     * so the adapter always sees the current items.
     */
    private List<ServerVideoBean.DataBean> list_videos = new ArrayList<>();
    /**
     * isRefresh and isLoadMore record which gesture started the pending request. On the first load
     * both are false, so page 1 is requested as initialised.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private ServerVideoListAdapter serverVideoListAdapter;
    /** 加载动画控件 */
    private LinearLayout llLoading;
    /** 加载动画 */
    private ProgressBar loadingProgress;
    /** 加载提示文字 */
    private TextView loadingText;
    ServerVideoListModel serverVideoListModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_video_list);
        /** 沉浸状态栏 */
        StatusBarUtil.setColor(this,
                getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(this);
        userToken = this.getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN,"");
        localPos = getIntent().getStringExtra("localPos");
        serverVideoListModel = new ServerVideoListModelImpl();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen returns to the foreground, and EventBus refuses to
        // register the same subscriber twice, hence the check; unregistering waits for onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        String msg = eventItem.getMsg();
        // Any of these three selection messages closes the list; every other message is ignored.
        if (msg.equals("server_video_select") || msg.equals("server_video_select_2") || msg.equals("server_video_select_3")){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        rlTitle = (RelativeLayout)findViewById(R.id.rl_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ivNone = (ImageView)findViewById(R.id.iv_none);
        tvNone = (TextView)findViewById(R.id.tv_none);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        loadingText = (TextView) findViewById(R.id.loading_text);

        // 设置小刷新头和脚步方块颜色
        final ClassicsHeader header = new ClassicsHeader(this);
        header.setBackgroundColor(Color.rgb(242, 242, 242));
        header.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshHeader(header);
        final ClassicsFooter footer = new ClassicsFooter(this);
        footer.setBackgroundColor(Color.rgb(242, 242, 242));
        footer.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshFooter(footer);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                initData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                initData();
            }
        });
        // A footer height of 0.1 keeps the load-more footer practically hidden until a success
        // finds at least PAGECOUNT items.
        refreshLayout.setFooterHeight(0.1f);

        // The inner adapter gets list_videos itself; the RecyclerView holds the wrapper, and the
        // span lookup is built from that wrapper and the grid's span count of 3.
        serverVideoListAdapter = new ServerVideoListAdapter(this,list_videos,localPos);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(
                serverVideoListAdapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(
                (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), layoutManager.getSpanCount()));
        recyclerView.setLayoutManager(layoutManager);

        ivBack.setOnClickListener(this);

        initData();
    }

    private void initData() {
        if (UIUtils.isNetworkAvailable()){
            recyclerView.setVisibility(View.VISIBLE);
            tvNone.setVisibility(View.GONE);
            ivNone.setVisibility(View.GONE);
            // Refresh always restarts at page 1, while load-more asks for the next page; for
            // example, currentPage 2 requests page 3.
            if (isRefresh){
                currentPage = 1;
            }
            if (isLoadMore){
                currentPage = currentPage + 1;
            }
            Map<String,String> map = new HashMap<>();
            map.put("userToken",userToken);
            map.put("page",currentPage+"");
            map.put("perPage",PAGECOUNT+"");
            // Every value is sent as a string, for example page "3" and perPage "20".
            serverVideoListModel.getVideoList(map,this);
        }else {
            /** 加载动画消失 */
            llLoading.setVisibility(View.GONE);
            // Offline, no request is sent, so the pending animation is ended here and its flag
            // cleared; currentPage is left untouched and the no-network image replaces the list.
            if (isRefresh){
                isRefresh = false;
                refreshLayout.finishRefresh();
            }
            if (isLoadMore){
                isLoadMore = false;
                refreshLayout.finishLoadmore();
            }
            recyclerView.setVisibility(View.GONE);
            tvNone.setVisibility(View.VISIBLE);
            ivNone.setVisibility(View.VISIBLE);
            tvNone.setText("网络繁忙，请稍后再试");
            UIUtils.setNetImg(this, R.drawable.img_orderlist_nonet,
                    ivNone, R.drawable.img_orderlist_nonet,
                    R.drawable.img_orderlist_nonet, false,
                    false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
        }
    }

    @Override
    public void onServerVideoListSuccess(ServerVideoBean serverVideoBean) {
        /** 加载动画消失 */
        llLoading.setVisibility(View.GONE);
        // The server's page number replaces the local one, so the next load-more counts on from
        // the page the server says it returned.
        currentPage = serverVideoBean.getCurrent_page();
        if (isRefresh){
            // A refresh drops the old items before appending, leaving only the first page; a
            // load-more appends to what is there.
            list_videos.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore){
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        // A null data array adds nothing and leaves the footer height as it was.
        if (serverVideoBean.getData() != null){
            for (ServerVideoBean.DataBean dataBean : serverVideoBean.getData()){
                list_videos.add(dataBean);
            }
            // The test uses the whole list size, not the page just received: 20 items after page 1
            // give a 60-high footer, while 7 items keep it at 0.1, hiding load-more.
            if (list_videos.size() < PAGECOUNT){
                refreshLayout.setFooterHeight(0.1f);
            }else {
                refreshLayout.setFooterHeight(60f);
            }
        }

        // The empty-state text and image appear only when the whole list is empty, for example
        // after a refresh that returned nothing.
        if (list_videos.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            tvNone.setVisibility(View.GONE);
            ivNone.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            tvNone.setVisibility(View.VISIBLE);
            ivNone.setVisibility(View.VISIBLE);
            tvNone.setText("朋友，你还没有上传视频哦~");
            UIUtils.setNetImg(this, R.drawable.img_orderlist_none,
                    ivNone, R.drawable.img_orderlist_none,
                    R.drawable.img_orderlist_none, false,
                    false);
        }
        // One full notification after all changes delivers both the cleared and the appended items
        // to the grid.
        serverVideoListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onServerVideoListError() {
        /** 加载动画消失 */
        llLoading.setVisibility(View.GONE);
        // A failed refresh clears the items (and tells the adapter) and a failed load-more keeps
        // them and steps the page back, so the next load-more asks for the same page again. Either
        // way the pending animation is finished.
        if (isRefresh){
            list_videos.clear();
            serverVideoListAdapter.notifyDataSetChanged();
            isRefresh = false;
            refreshLayout.finishRefresh();

        }
        if (isLoadMore){
            currentPage = currentPage - 1;
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onServerVideoListTokenError() {
        // The request ended without a page, so it is wound up as a failed one.
        onServerVideoListError();
        // After the failed-request cleanup, the user is sent to LoginActivity only when online,
        // and this screen stays open underneath.
        if (UIUtils.isNetworkAvailable()){
            startActivity(new Intent(this, LoginActivity.class));
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

}
