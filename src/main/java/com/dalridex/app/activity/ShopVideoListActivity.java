/*
 * Shows a paged three-column grid of videos with pull-to-refresh and load-more. initData sends the
 * token, page, perPage (60) and type "1" to the model, and the model answers through
 * onShopVideoListSuccess or onShopVideoListTokenError. The isRefresh and isLoadMore flags, set by
 * the refresh listeners, decide whether the page number resets or advances and whether the list is
 * cleared. Every outcome clears the flags and ends the matching animation. list_videos is shared
 * with the adapter, so it is changed in place and the adapter is then notified. The screen
 * registers with EventBus in onStart and closes itself on a "shopvideolist_select" event.
 */
package com.dalridex.app.activity;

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

import com.dalridex.app.adapter.ShopVideoListAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.listener.ShopVideoListListener;
import com.dalridex.app.model.ShopVideoListModel;
import com.dalridex.app.model.impl.ShopVideoListModelImpl;
import com.dalridex.app.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.dalridex.app.recyutil.HeaderSpanSizeLookup;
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
 * Description:商品视频列表页
 */

public class ShopVideoListActivity extends BaseActivity implements View.OnClickListener, ShopVideoListListener {

    private String userToken;//用户token

    private ImageView iv_back,iv_none;// 返回键//无数据
    private RefreshLayout refreshLayout;// 刷新加载
    private RecyclerView rv_lists;//列表
    private ShopVideoListAdapter shopVideoListAdapter;//适配器
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * The same instance is handed to ShopVideoListAdapter, so it is only ever cleared or appended
     * to, never replaced.
     */
    private List<VideoItem> list_videos;
    private TextView tv_none;//无数据

    /**
     * Both are false on the first load from initView, so that request uses currentPage unchanged
     * (1).
     */
    private boolean isRefresh, isLoadMore;// 是否刷新/加载更多

    /**
     * Starts at 1 and is overwritten after each success with the pages value from the answer.
     */
    private int currentPage = 1;
    /**
     * Sent as perPage, and also the list size at which the load-more footer becomes visible.
     */
    private final int PAGECOUNT = 60;

    private ShopVideoListModel shopVideoListModel;//model层
    private LinearLayout ll_loading;//加载动画


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_video_list);

        StatusBarUtil.setColor(ShopVideoListActivity.this, getResources().getColor(R.color.color_activity_bg), 0);//状态栏相关设置
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);//填加到activity管理

        //SharedPreferences初始化
        SharedPreferences sp =getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE);
        userToken =sp.getString(ConstantUtil.SPS_TOKEN, "");

        shopVideoListModel =new ShopVideoListModelImpl();
        list_videos =new ArrayList<>();

        initView();//初始化view

    }


    @Override
    public void onStart(){
        super.onStart();
        // onStart runs again each time the screen returns to the foreground, and EventBus throws
        // on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem){
        // Any other message is ignored.
        if(eventItem.getMsg().equals("shopvideolist_select")){//视频列表选择
            this.finish();
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        iv_back =(ImageView)this.findViewById(R.id.shopvideolist_iv_back);
        refreshLayout =(RefreshLayout) this.findViewById(R.id.shopvideolist_srl_lists);
        rv_lists =(RecyclerView)this.findViewById(R.id.shopvideolist_rv_lists);
        iv_none = (ImageView) this.findViewById(R.id.shopvideolist_iv_none);
        tv_none = (TextView) this.findViewById(R.id.shopvideolist_tv_none);
        ll_loading =(LinearLayout) this.findViewById(R.id.shopvideolist_ll_loading);

        // Stays visible until the first answer arrives, or until initData finds no network.
        ll_loading.setVisibility(View.VISIBLE);

        // 设置header
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setBackgroundColor(Color.rgb(255, 255, 255));
        classicsHeader.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshHeader(classicsHeader);

        // 设置footer
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setBackgroundColor(Color.rgb(255, 255, 255));
        classicsFooter.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshFooter(classicsFooter);

        // 设置下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The flag is set before initData so that the request goes out for page 1 and the
                // success handler clears the old items.
                isRefresh = true;
                initData();//初始化数据
            }
        });

        // 设置上拉加载监听
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The flag makes initData ask for the page after currentPage, and the success
                // handler then appends instead of clearing.
                isLoadMore = true;
                initData();//初始化数据
            }
        });

        // At 0.1 the footer is practically hidden until an answer brings the list to at least
        // PAGECOUNT items.
        refreshLayout.setFooterHeight(0.1f);

        //适配器
        shopVideoListAdapter =new ShopVideoListAdapter(ShopVideoListActivity.this, list_videos);
        rv_lists.setItemAnimator(new DefaultItemAnimator());

        // The grid shows the wrapper adapter, which holds shopVideoListAdapter, so notifying the
        // inner adapter is what updates the grid.
        mHeaderAndFooterRecyclerViewAdapter =new HeaderAndFooterRecyclerViewAdapter(shopVideoListAdapter);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        // Three columns; the span lookup below is built from the wrapper returned by getAdapter(),
        // so setAdapter has to come first.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        //必须要配置 HeaderSpanSizeLookup
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter)rv_lists.getAdapter(), gridLayoutManager.getSpanCount()));
        rv_lists.setLayoutManager(gridLayoutManager);

        // First load: both flags are false, so page 1 is requested as it stands.
        initData();//初始化数据

        iv_back.setOnClickListener(this);//返回键监听
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if(UIUtils.isNetworkAvailable()){
            rv_lists.setVisibility(View.VISIBLE);//RecyclerView显示

            // Refresh resets to page 1 and load-more adds one to the stored page; for example, if
            // the last answer set currentPage to 2, a load-more asks for page 3.
            if(isRefresh){
                currentPage =1;
            }
            if(isLoadMore){
                currentPage =currentPage+1;
            }

            Map<String,String> map =new HashMap<>();
            map.put("userToken",userToken);
            map.put("page",currentPage+"");
            map.put("perPage",PAGECOUNT+"");
            // The type is always "1" for this list.
            map.put("type","1");
            shopVideoListModel.getVideoList(map,ShopVideoListActivity.this);//model层获取商品(视频、美拍)列表
        }else {
            // Offline, the flags are cleared and both animations are finished so the layout does
            // not stay in its loading state. currentPage is untouched because it only changes on
            // the online path.
            ll_loading.setVisibility(View.GONE);//加载动画隐藏
            if (isRefresh) {
                isRefresh = false;
                refreshLayout.finishRefresh();
            }
            if (isLoadMore) {
                isLoadMore = false;
                refreshLayout.finishLoadmore();
            }

            rv_lists.setVisibility(View.GONE);//RecyclerView隐藏
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shopvideolist_iv_back://返回键
                this.onBackPressed();
                break;
        }
    }

    /**
     * 获取商品(视频、美拍)列表成功
     * @param res
     * @param pages
     */
    @Override
    public void onShopVideoListSuccess(List<VideoItem> res, int pages) {
        ll_loading.setVisibility(View.GONE);//加载动画隐藏

        if (isRefresh) {
            // Items are cleared only on refresh; a load-more appends, and the first load fills the
            // empty list.
            list_videos.clear();

            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }

        // The answer's pages value replaces the counter, so the next load-more asks for that value
        // plus one.
        currentPage =pages;

        if (res != null) {
            for(VideoItem item : res){
                list_videos.add(item);
            }

            //加载更多foot显示
            if(list_videos.size()<PAGECOUNT){
                refreshLayout.setFooterHeight(0.1f);
            }else {
                refreshLayout.setFooterHeight(60.0f);
            }
        }

        // Also runs when res is null, so an empty list still shows the placeholder image and text.
        if(list_videos.size()>0){//列表数量大于0个,null布局隐藏,否则null布局显示
            iv_none.setVisibility(View.GONE);
            tv_none.setVisibility(View.GONE);
        }else {
            iv_none.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.VISIBLE);
            // The placeholder drawable is loaded into iv_none, and the same resource is used for
            // the loading and error images.
            UIUtils.setNetImg(ShopVideoListActivity.this, R.drawable.img_orderlist_none, iv_none, R.drawable.img_orderlist_none,
                    R.drawable.img_orderlist_none, false, false);
        }

        shopVideoListAdapter.notifyDataSetChanged();//RecyclerView更新数据
    }

    /**
     * 获取商品(视频、美拍)列表失败,token错误
     */
    @Override
    public void onShopVideoListTokenError() {
        // The request ended without a page: the loading view and the pending animation are
        // finished, and a load-more's page is stepped back so the next one asks for it again.
        ll_loading.setVisibility(View.GONE);//加载动画隐藏
        if (isRefresh) {
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            // A failed load-more leaves currentPage where it was before; for example, a request
            // for page 3 goes back to 2.
            currentPage =currentPage-1;
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        // Online, a token error opens the login screen over this one; offline, only the toast is
        // shown.
        if(UIUtils.isNetworkAvailable()){
            Intent intent =new Intent(ShopVideoListActivity.this,LoginActivity.class);
            startActivity(intent);
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

}
