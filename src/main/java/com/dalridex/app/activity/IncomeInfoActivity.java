/*
 * Shows one month's income entries as a paged list with pull-to-refresh and load-more, fetched
 * through IncomeInfoModel and answered through the IncomeInfoListener callbacks on this activity.
 * initView builds the list and refresh layout, then calls initData, which picks the page and sends
 * the request. onIncomeInfoSuccess and onIncomeInfoTokenError clear the isRefresh and isLoadMore
 * flags that the listeners set before calling initData. The offline branch of initData clears them
 * as well. The same list_incomes instance backs the adapter, so it is filled in place and then
 * re-handed to the adapter.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.IncomeInfoAdapter;
import com.dalridex.app.domain.IncomeInfoItem2;
import com.dalridex.app.listener.IncomeInfoListener;
import com.dalridex.app.model.IncomeInfoModel;
import com.dalridex.app.model.impl.IncomeInfoModelImpl;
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

/**
 * 收入详情
 * @description com.dalridex.app.activity
 */
public class IncomeInfoActivity extends BaseActivity implements View.OnClickListener,IncomeInfoListener {

    private ImageView iv_back;
    private TextView tv_none,tv_title;
    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;
    private IncomeInfoAdapter incomeInfoAdapter;
    //信息集合
    private List<IncomeInfoItem2> list_incomes;

    /**
     * Request layer for income pages; it reports back through onIncomeInfoSuccess or
     * onIncomeInfoTokenError on this activity.
     */
    private IncomeInfoModel incomeInfoModel;

    /**
     * Month key from the "monthid" extra, sent as the "date" parameter; a missing extra becomes
     * the text "null" there.
     */
    private String monthId;
    /**
     * Page sent with the next request; it is overwritten by the page number the response reports.
     */
    private int currentPage =1;
    /**
     * Set by the pull-down listener and cleared when that request ends, so the next result
     * replaces the list instead of extending it.
     */
    private boolean isRefresh = false;
    /**
     * Set by the load-more listener so initData asks for the following page; cleared when that
     * request ends.
     */
    private boolean isLoadMore = false;

    private String userToken;

    /**
     * Loading overlay shown from startup until the first request finishes or the device is found
     * offline.
     */
    private LinearLayout ll_loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_info);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        // Token saved at login; an empty string is used if none is stored.
        userToken = getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN,"");
        incomeInfoModel = new IncomeInfoModelImpl();
        monthId = getIntent().getStringExtra("monthid");
        initView();
    }

    //初始化布局
    private void initView() {
        iv_back = (ImageView)findViewById(R.id.incomeinfo_iv_back);
        refreshLayout = (RefreshLayout)findViewById(R.id.incomeinfo_srl_lists);
        rv_lists = (RecyclerView)findViewById(R.id.incomeinfo_rv_lists);
        tv_none = (TextView)findViewById(R.id.incomeinfo_tv_none);
        tv_title = (TextView)findViewById(R.id.incomeinfo_tv_title);
        ll_loading = (LinearLayout)findViewById(R.id.incomeinfo_ll_loading);

        ll_loading.setVisibility(View.VISIBLE);

        //初始化集合
        list_incomes = new ArrayList<>();

        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setBackgroundColor(Color.rgb(242,242,242));
        classicsHeader.setAccentColor(Color.rgb(255,200,11));
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setBackgroundColor(Color.rgb(242,242,242));
        classicsFooter.setAccentColor(Color.rgb(255,200,11));
        refreshLayout.setRefreshFooter(classicsFooter);
        // Pull-down refresh: flag first, so initData resets the page to 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                initData();
            }
        });
        // Load-more: flag first, so initData advances the page, e.g. from 1 to 2.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                initData();
            }
        });
        // The footer starts almost flat so no load-more footer shows before any entries exist;
        // onIncomeInfoSuccess later sets it to 60.
        refreshLayout.setFooterHeight(0.1f);

        incomeInfoAdapter = new IncomeInfoAdapter(this);
        //将集合加到adapter中
        incomeInfoAdapter.addItems((ArrayList<IncomeInfoItem2>)list_incomes);
        //设置RecyclerView属性
        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(incomeInfoAdapter);


        // First load runs with both flags false, so page 1 is requested.
        initData();

        iv_back.setOnClickListener(this);
    }


    //初始化数据
    private void initData() {

        if(UIUtils.isNetworkAvailable()){
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);

            // Both flags are checked independently; with neither set the current page is sent
            // again unchanged.
            if(isRefresh){
                currentPage =1;
            }

            if(isLoadMore){
                currentPage ++;
            }
            // The server call takes the token, the page as text and the month key.
            Map params = new HashMap<>();
            params.put("userToken",userToken);
            params.put("page",currentPage+"");
            params.put("date",monthId+"");
            incomeInfoModel.getIncomeInfo(params,this);
        }else{
            // Offline: end any refresh or load-more animation and show the empty view instead of
            // the list.
            ll_loading.setVisibility(View.GONE);
            if(isRefresh){
                isRefresh = false;
                refreshLayout.finishRefresh();
            }

            if(isLoadMore){
                isLoadMore = false;
                refreshLayout.finishLoadmore();
            }
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.incomeinfo_iv_back:
                onBackPressed();
                break;
        }
    }


    //监听实现

    //收入详情数据请求成功
    @Override
    public void onIncomeInfoSuccess(List<IncomeInfoItem2> incomes,int currPage) {

        ll_loading.setVisibility(View.GONE);

        // A refresh drops old entries before the new page is appended, so page 1 is not shown
        // twice.
        if(isRefresh){
            list_incomes.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        if(isLoadMore){
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }

        // Trust the page the server reports, so the next load-more counts on from it.
        currentPage = currPage;

        if(incomes!=null){
            for(IncomeInfoItem2 item :incomes){
                list_incomes.add(item);
            }

            // Footer height tracks whether anything is listed: 0.1 when empty, 60 once entries
            // exist.
            if(list_incomes.size()<=0){
                refreshLayout.setFooterHeight(0.1f);
            }else {
                refreshLayout.setFooterHeight(60);
            }
        }

        // The empty view is chosen from the whole list, not this page, so an empty later page
        // keeps earlier rows visible.
        if(list_incomes.size()>0){
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
        }else{
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
        }

        // The adapter is given the same list again and then redrawn.
        incomeInfoAdapter.addItems((ArrayList<IncomeInfoItem2>)list_incomes);
        incomeInfoAdapter.notifyDataSetChanged();

    }

    //收入详情token过期
    @Override
    public void onIncomeInfoTokenError() {
        // As on success, the loading view and a pending refresh or load-more are ended, so the
        // flags do not carry over into the next request.
        ll_loading.setVisibility(View.GONE);
        if(isRefresh){
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        if(isLoadMore){
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }

        // With a network an expired token sends the user to login; offline it only shows a toast.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
