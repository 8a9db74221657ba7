/*
 * Lets the user pick one package from a server list and hands its id and title back to the calling
 * screen as an OK result, then closes. Loading runs in two steps: the store-info request goes out
 * first, and only its first non-null reply builds the adapter and starts the package-list request,
 * so the adapter exists before any list reply arrives. Pull-to-refresh repeats whichever step is
 * still missing. The list field is shared with the adapter, and the isRefresh flag carries a pull
 * from the request to its reply, where it decides whether the list is cleared and the refresh
 * animation stopped. Token errors open the login screen when online.
 */
package com.dalridex.app.activity;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.PackageChooseListAdapter;
import com.dalridex.app.domain.PackageListItem;
import com.dalridex.app.domain.StoreInfoItem;
import com.dalridex.app.listener.PackageListListener;
import com.dalridex.app.listener.StoreInfoListener;
import com.dalridex.app.model.PackageListModel;
import com.dalridex.app.model.StoreInfoModel;
import com.dalridex.app.model.impl.PackageListModelImpl;
import com.dalridex.app.model.impl.StoreInfoModelImpl;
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

public class PackageChooseListActivity extends BaseActivity implements View.OnClickListener, PackageListListener,StoreInfoListener{
    private ImageView ivBack,ivNone;
    private TextView tvNone,loadingText;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout rlTitle;
    private LinearLayout llLoading;
    private ProgressBar loadingProgress;
    private StoreInfoModel storeInfoModel;
    private StoreInfoItem storeInfoItem;
    private PackageListModel packageListModel;
    private PackageChooseListAdapter adapter;
    /**
     * Owned here and handed to the adapter, which reads the same instance; it is emptied only on a
     * refresh, so any other successful reply appends to what is already shown.
     */
    private List<PackageListItem> list = new ArrayList<>();
    private int currentPage = 1;
    /**
     * Size threshold for the footer: once the list holds 100 or more items the footer gets a
     * height of 60, below that it stays at 0.1 and is practically invisible.
     */
    private final int PAGECOUNT = 100;
    /**
     * Set by a pull when the adapter exists, and cleared again by whichever of the success, error
     * or offline paths ends that pull.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * userToken falls back to an empty string when none is stored; is_bargain is the caller's
     * intent extra, null if the caller sent none, and is passed to the list request unchanged.
     */
    private String userToken,is_bargain;//用户凭证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.color_activity_bg),0);
        // The light status bar flag exists only from API 23, so older devices keep just the
        // coloured bar set above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences preferences = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken = preferences.getString(ConstantUtil.SPS_TOKEN, "");
        is_bargain = getIntent().getStringExtra("is_bargain");
        packageListModel = new PackageListModelImpl();
        storeInfoModel = new StoreInfoModelImpl();
        initView();
    }

    private void initView(){
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ivNone = (ImageView) findViewById(R.id.iv_none);
        tvNone = (TextView) findViewById(R.id.tv_none);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        loadingText = (TextView) findViewById(R.id.loading_text);

        UIUtils.setNetImg(this, R.drawable.img_package_none, ivNone, R.drawable.img_package_none, R.drawable.img_package_none, false, false);

        // Header and footer share a white background with a yellow accent, rgb(255, 200, 11).
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setBackgroundColor(Color.rgb(255, 255, 255));
        classicsHeader.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setBackgroundColor(Color.rgb(255, 255, 255));
        classicsFooter.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshFooter(classicsFooter);
        // 设置下拉刷新监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Without store info there is no adapter yet: store info is asked for again, and
                // its success loads the list.
                if (adapter == null) {
                    refreshlayout.finishRefresh();
                    getStoreInfo();
                    return;
                }
                isRefresh = true;
                initData();
            }
        });
        // 设置上拉加载监听器
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
            }
        });
        // Starts with an almost zero footer; onPackageListSuccess raises it once the list is large
        // enough.
        refreshLayout.setFooterHeight(0.1f);
        // First of the two requests; the list itself is requested only from onStoreInfoSuccess.
        getStoreInfo();

        ivBack.setOnClickListener(this);
    }

    /**
     * Offline, only a toast is shown and no callback follows, so the adapter stays null and the
     * next pull tries again.
     */
    private void getStoreInfo(){
        if(UIUtils.isNetworkAvailable()){
            Map<String,String> params = new HashMap<>();
            params.put("userToken",userToken);
            storeInfoModel.getStoreInfo(params,this);
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Reached only once the adapter is set: the refresh listener checks it, and onStoreInfoSuccess
     * sets it first. onPackageListSuccess and onPackageListListError rely on this when they notify
     * it.
     */
    private void initData(){
        if(UIUtils.isNetworkAvailable()){
            recyclerView.setVisibility(View.VISIBLE);
            tvNone.setVisibility(View.GONE);
            ivNone.setVisibility(View.GONE);
            if (isRefresh) {
                currentPage = 1;
            }
            if (isLoadMore) {
                currentPage++;
            }
            // The request carries the stored token and the caller's is_bargain value; the reply
            // comes back through onPackageListSuccess, onPackageListListError or
            // onPackageListTokenError.
            Map<String,String> params = new HashMap<>();
            params.put("userToken",userToken);
            params.put("is_bargain",is_bargain);
            packageListModel.getPackageList(params,this);
        }else {
            // Offline, no callback will arrive, so the pending pull animation is ended here and
            // the list area is swapped for the loading layout.
            llLoading.setVisibility(View.VISIBLE);
            if (isRefresh) {
                isRefresh = false;
                refreshLayout.finishRefresh();
            }
            if (isLoadMore) {
                isLoadMore = false;
                refreshLayout.finishLoadmore();
            }
            recyclerView.setVisibility(View.GONE);
            tvNone.setVisibility(View.GONE);
            ivNone.setVisibility(View.GONE);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onStoreInfoSuccess(final StoreInfoItem storeInfoItem) {
        // A second reply (a pull while the first request was on) would load the list twice.
        if(adapter != null){
            return;
        }
        // A null item shows the loading layout and the no-network toast but leaves the adapter
        // null, so a later pull requests store info again.
        if(storeInfoItem != null){
            this.storeInfoItem = storeInfoItem;
            adapter = new PackageChooseListAdapter(this,list,this.storeInfoItem);
            //adapter添加监听事件
            adapter.setOnClickListener(new PackageChooseListAdapter.OnClickListener() {
                @Override
                public void onClick(int position) {
                    // position indexes the shared list, so the item returned is the one the
                    // adapter currently shows; the result carries its id and title and this screen
                    // closes.
                    Intent intent = new Intent(PackageChooseListActivity.this, CouponInfoActivity.class);
                    intent.putExtra("meal_id",list.get(position).getId());
                    intent.putExtra("meal_title",list.get(position).getTitle());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Only now, with the adapter attached, is the package list requested.
            initData();
        }else{
            llLoading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tvNone.setVisibility(View.GONE);
            ivNone.setVisibility(View.GONE);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Online, the login screen is opened on top of this one, which stays open; offline, only a
     * toast is shown.
     */
    @Override
    public void onStoreInfoTokenError() {
        if(UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(PackageChooseListActivity.this, LoginActivity.class));
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * On a refresh the old items are dropped before the new ones are added; otherwise they are
     * appended. For example, a refresh returning 3 items leaves 3 in the list, the footer at 0.1
     * and the list visible, while a refresh returning none empties it and shows the empty-state
     * image and text.
     */
    @Override
    public void onPackageListSuccess(List<PackageListItem> data) {
        llLoading.setVisibility(View.GONE);
        if (isRefresh) {
            list.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        // Reset after every reply, whatever the flags were.
        currentPage = 1;
        if(data != null){
            for(PackageListItem packageListItem : data){
                list.add(packageListItem);
            }
            // Example: 120 items give a footer of 60, while 99 keep it at 0.1. A null data leaves
            // the footer as it was.
            if(list.size() < PAGECOUNT){
                refreshLayout.setFooterHeight(0.1f);
            }else{
                refreshLayout.setFooterHeight(60);
            }
        }
        // Visibility follows the whole list rather than this reply, so an empty non-refresh reply
        // keeps earlier items on screen.
        if(list.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            tvNone.setVisibility(View.GONE);
            ivNone.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.GONE);
            tvNone.setVisibility(View.VISIBLE);
            ivNone.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPackageListListError() {
        // Only stops the pending animation and, for a refresh, empties list and tells the
        // adapter. View visibility is left untouched.
        llLoading.setVisibility(View.GONE);
        if (isRefresh) {
            list.clear();
            adapter.notifyDataSetChanged();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Same handling as onStoreInfoTokenError.
     */
    @Override
    public void onPackageListTokenError() {
       if(UIUtils.isNetworkAvailable()) {
           startActivity(new Intent(PackageChooseListActivity.this, LoginActivity.class));
       }else {
           UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
       }
    }
}
