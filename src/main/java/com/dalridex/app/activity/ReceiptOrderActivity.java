/*
 * Shows a paged list of received-payment records in a RecyclerView inside a pull-to-refresh
 * layout, fetching pages through ReceiptOrderListModel and receiving them in
 * onReceiptOrderListSuccess. The refresh and load-more listeners set isRefresh or isLoadMore and
 * then call initData, which uses the flags to reset or advance currentPage. The success callback
 * or the no-network branch clears the flag and ends the matching animation. list_items accumulates
 * every row received and is handed to the adapter after each response; empty and no-network states
 * swap the list for a placeholder image and text.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.dalridex.app.adapter.ReceiptOrderListAdapter;
import com.dalridex.app.domain.IncomeInfoItem;
import com.dalridex.app.listener.ReceiptOrderListListener;
import com.dalridex.app.model.ReceiptOrderListModel;
import com.dalridex.app.model.impl.ReceiptOrderListModelImpl;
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
 * 收款订单：扫码支付的收款记录，下拉刷新、上拉加载更多
 */
public class ReceiptOrderActivity extends BaseActivity implements View.OnClickListener, ReceiptOrderListListener {
    private ImageView iv_back, iv_none;//返回键//无数据
    private TextView tv_none;//无数据
    private LinearLayout ll_loading;//加载动画

    private RefreshLayout refreshLayout;// 刷新加载
    private RecyclerView rv_lists;//列表

    private ReceiptOrderListModel receiptOrderListModel;//model层
    private List<IncomeInfoItem> list_items;
    private ReceiptOrderListAdapter receiptOrderListAdapter;//适配器

    /**
     * Pages start at 1; the page number returned with each response overwrites this counter.
     */
    private int currentPage = 1;
    private final int PAGECOUNT = 20;//每页数量
    /**
     * Both flags are set only by the layout listeners and cleared when a response or the
     * no-network branch ends the animation. The first load from initView has both false, so it
     * asks for page 1 and appends without clearing.
     */
    private boolean isRefresh = false;// 是否刷新
    private boolean isLoadMore = false;// 是否加载更多

    private String userToken;//用户token

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_order);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);//状态栏相关设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);//填加到activity管理
        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");
        receiptOrderListModel = new ReceiptOrderListModelImpl();
        list_items = new ArrayList<>();
        initView();//初始化view
    }

    /**
     * 初始化view
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.receiptorder_iv_back);

        refreshLayout = (RefreshLayout) findViewById(R.id.receiptorder_srl_lists);
        rv_lists = (RecyclerView) findViewById(R.id.receiptorder_rv_lists);

        iv_none = (ImageView) findViewById(R.id.receiptorder_iv_none);
        tv_none = (TextView) findViewById(R.id.receiptorder_tv_none);

        ll_loading = (LinearLayout) findViewById(R.id.receiptorder_ll_loading);
        // The loading view stays visible until the first response or the no-network branch hides
        // it.
        ll_loading.setVisibility(View.VISIBLE);

        // 设置header
        ClassicsHeader mClassicsHeader = new ClassicsHeader(ReceiptOrderActivity.this);
        mClassicsHeader.setBackgroundColor(Color.rgb(242, 242, 242));
        mClassicsHeader.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshHeader(mClassicsHeader);

        // 设置footer
        ClassicsFooter mClassicsFooter = new ClassicsFooter(ReceiptOrderActivity.this);
        mClassicsFooter.setBackgroundColor(Color.rgb(242, 242, 242));
        mClassicsFooter.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshFooter(mClassicsFooter);

        // 设置下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                initData();
            }
        });
        // 设置上拉加载监听
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                initData();
            }
        });
        // A footer height of 0.1 keeps the load-more footer almost invisible until a page with
        // rows arrives, when the success callback raises it to 60.
        refreshLayout.setFooterHeight(0.1f);

        //适配器
        receiptOrderListAdapter = new ReceiptOrderListAdapter(ReceiptOrderActivity.this);
        // The cast holds because list_items is created as an ArrayList in onCreate.
        receiptOrderListAdapter.addItems((ArrayList<IncomeInfoItem>) list_items);

        rv_lists.setLayoutManager(new LinearLayoutManager(ReceiptOrderActivity.this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(receiptOrderListAdapter);
        // This first fetch runs with both flags false, so it requests page 1 and nothing is
        // cleared.
        initData();//初始化数据

        iv_back.setOnClickListener(this);//返回键监听
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);

            // Refresh resets to page 1 and load-more advances by one: with pages 1 and 2 shown, a
            // load-more asks for page 3 and a refresh asks for page 1. If both flags were set, the
            // counter would end at 2.
            if (isRefresh) {
                currentPage = 1;
            }
            if (isLoadMore) {
                currentPage++;
            }
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            // Numbers are turned into strings because the parameter map is typed String to String.
            map.put("page", "" + currentPage);
            map.put("perPage", "" + PAGECOUNT);
            receiptOrderListModel.getReceiptOrderList(map, this);//model层获取收款订单列表
        } else {
            // With no network, any running refresh or load-more animation is ended and its flag
            // cleared so the next pull starts from a clean state, and the list is replaced by the
            // no-network placeholder.
            ll_loading.setVisibility(View.GONE);//加载动画隐藏
            if (isRefresh) {
                isRefresh = false;
                refreshLayout.finishRefresh();
            }
            if (isLoadMore) {
                isLoadMore = false;
                refreshLayout.finishLoadmore();
            }
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
            tv_none.setText("网络繁忙，请稍后再试");
            UIUtils.setNetImg(this, R.drawable.img_orderlist_nonet, iv_none, R.drawable.img_orderlist_nonet, R.drawable.img_orderlist_nonet, false, false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.receiptorder_iv_back://返回键
                onBackPressed();
                break;
        }
    }

    /**
     * 获取收款订单列表成功
     */
    @Override
    public void onReceiptOrderListSuccess(List<IncomeInfoItem> data, int page) {
        ll_loading.setVisibility(View.GONE);//加载动画隐藏
        // On a refresh the old rows are cleared only now, when the new first page has arrived, so
        // they stay on screen while the request is in flight.
        if (isRefresh) {
            list_items.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        // The page reported by the model replaces the local counter, so the next load-more
        // continues from the server's page rather than from the local count.
        this.currentPage = page;
        // A null data list adds nothing and leaves the footer height unchanged; an empty one
        // shrinks the footer to 0.1, hiding load-more after the last page.
        if (data != null) {
            for (IncomeInfoItem item : data) {
                list_items.add(item);
            }
            //加载更多foot显示
            if (data.size() <= 0) {
                refreshLayout.setFooterHeight(0.1f);
            } else {
                refreshLayout.setFooterHeight(60.0f);
            }
        }

        // The placeholder depends on the accumulated list, not on this page, so an empty later
        // page keeps the earlier rows visible.
        if (list_items.size() > 0) {//列表数量大于0个,null布局隐藏,否则null布局显示
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);
        } else {
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
            UIUtils.setNetImg(this, R.drawable.img_orderlist_none, iv_none, R.drawable.img_orderlist_none, R.drawable.img_orderlist_none, false, false);
        }
        // The whole accumulated list is passed again on every response, followed by a full
        // notifyDataSetChanged rather than a ranged update.
        receiptOrderListAdapter.addItems((ArrayList<IncomeInfoItem>) list_items);
        receiptOrderListAdapter.notifyDataSetChanged();//RecyclerView更新数据
    }

    /**
     * 获取收款订单列表失败,token错误
     */
    @Override
    public void onReceiptOrderListTokenError() {
        // Login opens only when the network works; the loading view and any refresh or load-more
        // animation are not touched here.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(ReceiptOrderActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
