/*
 * Shows the signed-in user's videos in a two-column pull-to-refresh grid, paged 20 at a time.
 * Pull-down and pull-up set isRefresh or isLoadMore and call initData, which picks the page number
 * and asks MyVideoListModel for it. The model answers in onMyVideoListSuccess, which clears the
 * flags, stops the animation, replaces or appends rows and rebinds the adapter. A long press
 * arrives as a "myvideolist_delete" EventBus event carrying the relate_id and opens a confirm
 * dialog; a successful delete reloads from page 1. Token errors from either model open
 * LoginActivity when online.
 */
package com.dalridex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.MyVideoListAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.MyVideoListItem;
import com.dalridex.app.listener.DeleteMyVideoListener;
import com.dalridex.app.listener.MyVideoListListener;
import com.dalridex.app.model.DeleteMyVideoModel;
import com.dalridex.app.model.MyVideoListModel;
import com.dalridex.app.model.impl.DeleteMyVideoModelImpl;
import com.dalridex.app.model.impl.MyVideoListModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;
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
 * 我的视频：分页列表(两列)，长按删除
 */
public class MyVideoActivity extends BaseActivity implements View.OnClickListener, MyVideoListListener, DeleteMyVideoListener {

    /**
     * Read once in onCreate with "" as the default; every list and delete request sends it as
     * "userToken".
     */
    private String userToken;//用户token

    private ImageView iv_back, iv_none;// 返回键//无数据
    private TextView tv_none;//无数据
    private LinearLayout ll_loading;//加载动画
    private RefreshLayout refreshLayout;// 刷新加载
    private RecyclerView rv_lists;//列表

    private MyVideoListAdapter myVideoListAdapter;//适配器
    private List<MyVideoListItem> list_videos;

    private Dialog deleteDialog;//删除确认框

    /**
     * Set by the refresh-layout listeners and cleared in onMyVideoListSuccess or in the offline
     * branch of initData; both false means the first load.
     */
    private boolean isRefresh, isLoadMore;// 是否刷新/加载更多
    /**
     * Pages start at 1; the value is overwritten with the page the model reports back.
     */
    private int currentPage = 1;
    /**
     * Sent as perPage and also used as the threshold for showing the load-more footer.
     */
    private final int PAGECOUNT = 20;//每页数量

    private MyVideoListModel myVideoListModel;//model层
    private DeleteMyVideoModel deleteMyVideoModel;//删除model

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);

        StatusBarUtil.setColor(MyVideoActivity.this, getResources().getColor(R.color.color_activity_bg), 0);//状态栏相关设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);//填加到activity管理

        //SharedPreferences初始化
        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");

        myVideoListModel = new MyVideoListModelImpl();
        deleteMyVideoModel = new DeleteMyVideoModelImpl();
        list_videos = new ArrayList<>();

        initView();//初始化view
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because onStart runs on every return to the foreground, while the registration
        // lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // The event's id is the relate_id of the long-pressed video, passed on to the delete
        // request.
        if (eventItem.getMsg().equals("myvideolist_delete")) {//长按删除视频
            showDeleteDialog(eventItem.getId());
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        iv_back = (ImageView) this.findViewById(R.id.myvideo_iv_back);
        refreshLayout = (RefreshLayout) this.findViewById(R.id.myvideo_srl_lists);
        rv_lists = (RecyclerView) this.findViewById(R.id.myvideo_rv_lists);
        iv_none = (ImageView) this.findViewById(R.id.myvideo_iv_none);
        tv_none = (TextView) this.findViewById(R.id.myvideo_tv_none);
        ll_loading = (LinearLayout) this.findViewById(R.id.myvideo_ll_loading);

        // Shown for the first load; both the success callback and the offline path hide it.
        ll_loading.setVisibility(View.VISIBLE);

        // 设置header
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setBackgroundColor(Color.rgb(242, 242, 242));
        classicsHeader.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshHeader(classicsHeader);

        // 设置footer
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setBackgroundColor(Color.rgb(242, 242, 242));
        classicsFooter.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshFooter(classicsFooter);

        // 设置下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                initData();//初始化数据
            }
        });

        // 设置上拉加载监听
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                initData();//初始化数据
            }
        });

        // A near-zero footer height keeps load-more visually hidden until a full page has arrived
        // (see onMyVideoListSuccess).
        refreshLayout.setFooterHeight(0.1f);

        //适配器
        myVideoListAdapter = new MyVideoListAdapter(MyVideoActivity.this);
        rv_lists.setLayoutManager(new GridLayoutManager(this, 2));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(myVideoListAdapter);

        // First load: both flags are false, so page 1 is requested and the result is appended to
        // the empty list.
        initData();//初始化数据

        iv_back.setOnClickListener(this);//返回键监听
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            rv_lists.setVisibility(View.VISIBLE);//RecyclerView显示

            // Example: on page 3, a pull-down resets to 1 and a pull-up moves 3 to 4. The page is
            // advanced before the request, and onMyVideoListSuccess then sets it from the
            // response.
            if (isRefresh) {
                currentPage = 1;
            }
            if (isLoadMore) {
                currentPage = currentPage + 1;
            }

            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("page", currentPage + "");
            map.put("perPage", PAGECOUNT + "");
            myVideoListModel.getVideoList(map, MyVideoActivity.this);//model层获取我的视频列表
        } else {
            ll_loading.setVisibility(View.GONE);//加载动画隐藏
            // No request means no callback will come, so the spinners are stopped and the flags
            // cleared here, otherwise the layout would stay in its refreshing state.
            if (isRefresh) {
                isRefresh = false;
                refreshLayout.finishRefresh();
            }
            if (isLoadMore) {
                isLoadMore = false;
                refreshLayout.finishLoadmore();
            }

            rv_lists.setVisibility(View.GONE);//RecyclerView隐藏
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 删除确认框
     *
     * @param relateId 视频relate_id
     */
    private void showDeleteDialog(final String relateId) {
        // A new dialog is built for each long press; the field holds the latest one so onDestroy
        // can dismiss it.
        deleteDialog = new Dialog(MyVideoActivity.this, R.style.dialog);
        deleteDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(MyVideoActivity.this, R.layout.dialog_activity_myvideo_delete, null);
        TextView tv_cancel = view.findViewById(R.id.dialog_myvideo_delete_tv_cancel);
        TextView tv_positive = view.findViewById(R.id.dialog_myvideo_delete_tv_positive);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the network check, so an offline tap still closes the dialog
                // and only shows a toast.
                deleteDialog.dismiss();
                if (UIUtils.isNetworkAvailable()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("userToken", userToken);
                    map.put("relate_id", relateId);
                    deleteMyVideoModel.deleteMyVideo(map, MyVideoActivity.this);//model层删除视频
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        deleteDialog.setContentView(view);
        deleteDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        // Pairs with the register in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myvideo_iv_back://返回键
                this.onBackPressed();
                break;
        }
    }

    /**
     * 获取我的视频列表成功
     *
     * @param res
     * @param page 当前页
     */
    @Override
    public void onMyVideoListSuccess(List<MyVideoListItem> res, int page) {
        ll_loading.setVisibility(View.GONE);//加载动画隐藏

        // A refresh replaces the list: old rows are dropped before the new page is appended, while
        // a load-more keeps them.
        if (isRefresh) {
            list_videos.clear();

            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }

        // The page number in the response wins over the one computed in initData.
        currentPage = page;

        // A null result adds nothing and leaves the footer height as it was, but the empty-view
        // check below still runs.
        if (res != null) {
            for (MyVideoListItem item : res) {
                list_videos.add(item);
            }

            //加载更多foot显示
            if (list_videos.size() < PAGECOUNT) {
                refreshLayout.setFooterHeight(0.1f);
            } else {
                refreshLayout.setFooterHeight(60.0f);
            }
        }

        // After a refresh that returns null or nothing, the list was just cleared, so the empty
        // image and text show.
        if (list_videos.size() > 0) {//列表数量大于0个,null布局隐藏,否则null布局显示
            iv_none.setVisibility(View.GONE);
            tv_none.setVisibility(View.GONE);
        } else {
            iv_none.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.VISIBLE);
            UIUtils.setNetImg(MyVideoActivity.this, R.drawable.img_orderlist_none, iv_none, R.drawable.img_orderlist_none,
                    R.drawable.img_orderlist_none, false, false);
        }

        // addItems替换适配器列表，不通知刷新
        myVideoListAdapter.addItems((ArrayList<MyVideoListItem>) list_videos);
        myVideoListAdapter.notifyDataSetChanged();//RecyclerView更新数据
    }

    /**
     * 获取我的视频列表失败,token错误
     */
    @Override
    public void onMyVideoListTokenError() {
        // Online, a token error opens LoginActivity on top of this page; offline, only the network
        // toast is shown and the page stays.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(MyVideoActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 删除视频成功,重新加载列表
     */
    @Override
    public void onDeleteMyVideoSuccess() {
        UIUtils.showToast("删除成功");
        // Setting the refresh flag makes the reload start at page 1 and replace the list instead
        // of appending.
        isRefresh = true;
        initData();
    }

    /**
     * 删除视频失败,token错误
     */
    @Override
    public void onDeleteMyVideoTokenError() {
        // Same handling as onMyVideoListTokenError.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(MyVideoActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
