/*
 * Shows a paged list of IncomeMonthItem entries beneath a header row that opens ExposeActivity,
 * with pull-to-refresh and load-more. onCreate reads the stored token and builds the header before
 * initView, because initView attaches that header to the HeaderAndFooterRecyclerViewAdapter that
 * wraps the list adapter. Refresh and load-more each set a flag and call initData, which chooses
 * the page and sends the request to the model with this activity as listener.
 * onIncomeMonthListSuccess merges the answer into the backing list and onIncomeMonthListTokenError
 * opens login, and both clear whichever flag is set.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;

import cjjx.app.R;

import com.dalridex.app.adapter.IncomeMonthListAdapter;
import com.dalridex.app.domain.IncomeMonthItem;
import com.dalridex.app.listener.IncomeMonthListListener;
import com.dalridex.app.model.IncomeMonthListModel;
import com.dalridex.app.model.impl.IncomeMonthListModelImpl;
import com.dalridex.app.recyutil.HeaderAndFooterRecyclerViewAdapter;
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

public class IncomeActivity extends BaseActivity implements View.OnClickListener, IncomeMonthListListener {
    private ImageView iv_back, iv_help;
    private RelativeLayout rl_expose;
    private LinearLayout ll_loading;

    /**
     * Inflated in initHeaderView and added as the first row of the wrapping adapter. Clicks on its
     * rl_expose row are handled by this activity's onClick.
     */
    private View headerView;

    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;

    private IncomeMonthListModel incomeMonthListModel;
    private List<IncomeMonthItem> list_items;
    private IncomeMonthListAdapter incomeMonthListAdapter;
    /**
     * The page last sent or reported. It is 1 at start, a refresh resets it, a load-more raises
     * it, and each successful answer replaces it with the page it reports.
     */
    private int currentPage = 1;
    private String userToken;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    /**
     * Wraps incomeMonthListAdapter so that headerView can sit above the month rows.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        incomeMonthListModel = new IncomeMonthListModelImpl();

        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");
        list_items = new ArrayList<>();
        // This must run before initView, which passes this view to addHeaderView.
        initHeaderView();
        initView();
    }

    private void initHeaderView(){
        headerView = View.inflate(this, R.layout.activity_income_header, null);
        rl_expose = (RelativeLayout) headerView.findViewById(R.id.income_rl_expose);
        rl_expose.setOnClickListener(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.income_iv_back);
        iv_help = (ImageView) findViewById(R.id.income_iv_help);

        refreshLayout = (RefreshLayout) findViewById(R.id.income_srl_lists);
        rv_lists = (RecyclerView) findViewById(R.id.income_rv_lists);

        ll_loading = (LinearLayout) findViewById(R.id.income_ll_loading);
        ll_loading.setVisibility(View.VISIBLE);

        ClassicsHeader mClassicsHeader = new ClassicsHeader(IncomeActivity.this);
        mClassicsHeader.setBackgroundColor(Color.rgb(242, 242, 242));
        mClassicsHeader.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshHeader(mClassicsHeader);

        ClassicsFooter mClassicsFooter = new ClassicsFooter(IncomeActivity.this);
        mClassicsFooter.setBackgroundColor(Color.rgb(242, 242, 242));
        mClassicsFooter.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshFooter(mClassicsFooter);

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
        // The footer starts practically hidden at 0.1 and is widened to 60 only after a page that
        // has items.
        refreshLayout.setFooterHeight(0.1f);

        incomeMonthListAdapter = new IncomeMonthListAdapter(IncomeActivity.this);
        incomeMonthListAdapter.addItems((ArrayList<IncomeMonthItem>) list_items);

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(incomeMonthListAdapter);

        rv_lists.setLayoutManager(new LinearLayoutManager(IncomeActivity.this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        // A fixed size tells RecyclerView that changes to the items do not resize the RecyclerView
        // itself.
        rv_lists.setHasFixedSize(true);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        // The header is added after the wrapper is set on the RecyclerView and before the first
        // request goes out.
        mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);
        initData();//初始化数据

        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
    }

    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            rv_lists.setVisibility(View.VISIBLE);

            // For example, after pages 1 and 2 currentPage is 2, so a load-more sends "3" and a
            // refresh sends "1"; the first call sends the initial 1.
            if (isRefresh) {
                currentPage = 1;
            }
            if (isLoadMore) {
                currentPage++;
            }
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("page", "" + currentPage);
            incomeMonthListModel.getIncomeMonthList(map, this);
        } else {
            // When offline, the loading view and any spinner are ended because no callback will
            // follow, and the list, header included, is hidden; this screen shows no placeholder.
            ll_loading.setVisibility(View.GONE);
            if (isRefresh) {
                isRefresh = false;
                refreshLayout.finishRefresh();
            }
            if (isLoadMore) {
                isLoadMore = false;
                refreshLayout.finishLoadmore();
            }
            rv_lists.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.income_iv_back:
                onBackPressed();
                break;
            case R.id.income_iv_help:
                // The help icon and the header row each open their screen only when a network is
                // available, and show the not-connected toast otherwise.
                if(UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(IncomeActivity.this, InComeNoticeActivity.class));
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.income_rl_expose:
                if(UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(IncomeActivity.this, ExposeActivity.class));
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }

    }

    @Override
    public void onIncomeMonthListSuccess(List<IncomeMonthItem> data, int page) {
        ll_loading.setVisibility(View.GONE);
        if (isRefresh) {
            // Only a refresh discards the old rows; a load-more answer appends to them.
            list_items.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        // The page number reported by the answer replaces the locally incremented one.
        this.currentPage = page;
        if (data != null) {
            for (IncomeMonthItem item : data) {
                list_items.add(item);
            }
            // An empty page sets the footer back to 0.1, which hides load-more, and a non-empty
            // page sets it to 60. Null data leaves the footer untouched and adds nothing.
            if (data.size() <= 0) {
                refreshLayout.setFooterHeight(0.1f);
            } else {
                refreshLayout.setFooterHeight(60.0f);
            }
        }

        // The adapter is given the whole accumulated list and redrawn, while the header stays with
        // the wrapper.
        incomeMonthListAdapter.addItems((ArrayList<IncomeMonthItem>) list_items);
        incomeMonthListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIncomeMonthListTokenError() {
        // As on success, the loading view and a pending refresh or load-more are ended, so the
        // flags do not carry over into the next request.
        ll_loading.setVisibility(View.GONE);
        if (isRefresh) {
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        // With a network present the login screen is opened; offline the not-connected toast is
        // shown instead.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(IncomeActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
