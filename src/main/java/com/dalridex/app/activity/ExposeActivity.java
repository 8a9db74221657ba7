/*
 * Shows a paged list of ExposeItem records fetched with the stored user token, with
 * pull-to-refresh, load-more, an empty or offline placeholder and a help dialog. onCreate reads
 * the token and builds the model and backing list, then initView wires the views and makes the
 * first request through initData. Refresh and load-more each set a flag before calling initData,
 * which picks the page from that flag and hands the request to the model with this activity as
 * listener. The model answers through onExposeListSuccess or onExposeListTokenError, and both
 * clear the flags and end the spinner that the flag started.
 */
package com.dalridex.app.activity;

import android.app.Dialog;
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

import com.dalridex.app.adapter.ExposeListAdapter;
import com.dalridex.app.domain.ExposeItem;
import com.dalridex.app.listener.ExposeListListener;
import com.dalridex.app.model.ExposeListModel;
import com.dalridex.app.model.impl.ExposeListModelImpl;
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

public class ExposeActivity extends BaseActivity implements View.OnClickListener, ExposeListListener {
    private ImageView iv_back, iv_help, iv_none;
    private TextView tv_none;
    private LinearLayout ll_loading;

    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;

    private Dialog helpDialog;

    private ExposeListModel exposeListModel;
    private List<ExposeItem> list_items;
    private ExposeListAdapter exposeListAdapter;
    /**
     * The page last sent or reported. It starts at 1, a refresh resets it to 1, a load-more raises
     * it by one, and the page passed to the success callback overwrites it.
     */
    private int currentPage = 1;
    /**
     * Set by the pull-to-refresh listener and cleared once the answer or the offline branch ends
     * the refresh; while it is set, a successful answer replaces the list instead of appending to
     * it.
     */
    private boolean isRefresh = false;
    /**
     * Set by the load-more listener and cleared, together with finishLoadmore, by whichever of
     * initData's offline branch or the two callbacks ends the request.
     */
    private boolean isLoadMore = false;

    /**
     * Read once in onCreate and sent with every page request; it falls back to an empty string
     * when nothing is stored under the token key.
     */
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expose);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");
        exposeListModel = new ExposeListModelImpl();
        list_items = new ArrayList<>();
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.expose_iv_back);
        iv_help = (ImageView) findViewById(R.id.expose_iv_help);

        refreshLayout = (RefreshLayout) findViewById(R.id.expose_srl_lists);
        rv_lists = (RecyclerView) findViewById(R.id.expose_rv_lists);

        iv_none = (ImageView) findViewById(R.id.expose_iv_none);
        tv_none = (TextView) findViewById(R.id.expose_tv_none);

        ll_loading = (LinearLayout) findViewById(R.id.expose_ll_loading);
        // The loading view stays up until the first answer or the offline branch hides it.
        ll_loading.setVisibility(View.VISIBLE);

        ClassicsHeader mClassicsHeader = new ClassicsHeader(ExposeActivity.this);
        mClassicsHeader.setBackgroundColor(Color.rgb(242, 242, 242));
        mClassicsHeader.setAccentColor(Color.rgb(255, 200, 11));
        refreshLayout.setRefreshHeader(mClassicsHeader);

        ClassicsFooter mClassicsFooter = new ClassicsFooter(ExposeActivity.this);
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
        // A footer height of 0.1 keeps the load-more footer practically hidden until a non-empty
        // page arrives and onExposeListSuccess widens it to 60.
        refreshLayout.setFooterHeight(0.1f);

        exposeListAdapter = new ExposeListAdapter(ExposeActivity.this);
        // The cast holds because onCreate created list_items as an ArrayList; the list is still
        // empty at this point.
        exposeListAdapter.addItems((ArrayList<ExposeItem>) list_items);

        rv_lists.setLayoutManager(new LinearLayoutManager(ExposeActivity.this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(exposeListAdapter);
        initData();//初始化数据

        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
    }


    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);

            // Refresh restarts at page 1 and load-more asks for the next one, so with currentPage
            // 3 a load-more sends page "4". With neither flag set, as on the first call, the
            // current page is sent unchanged.
            if (isRefresh) {
                currentPage = 1;
            }
            if (isLoadMore) {
                currentPage++;
            }
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("page", "" + currentPage);
            // The answer comes back later through onExposeListSuccess or onExposeListTokenError on
            // this activity.
            exposeListModel.getExposeList(map, this);
        } else {
            // When offline, any pending spinner is finished here because no callback will follow,
            // and the no-network placeholder replaces the list.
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
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
            tv_none.setText("网络繁忙，请稍后再试");
            UIUtils.setNetImg(this, R.drawable.img_orderlist_nonet, iv_none, R.drawable.img_orderlist_nonet, R.drawable.img_orderlist_nonet, false, false);
        }
    }

    private void showHelpDialog() {
        // Each tap builds a new dialog and the field keeps only the latest one, which onDestroy
        // dismisses.
        helpDialog = new Dialog(ExposeActivity.this, R.style.dialog);
        helpDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(ExposeActivity.this, R.layout.dialog_activity_expose_add, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.dialog_packageadd_tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });

        helpDialog.setContentView(view);
        helpDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open help dialog from outliving the activity's window.
        if (helpDialog != null) {
            helpDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.expose_iv_back:
                onBackPressed();
                break;
            case R.id.expose_iv_help:
                showHelpDialog();
                break;
        }
    }

    @Override
    public void onExposeListSuccess(List<ExposeItem> data, int page) {
        ll_loading.setVisibility(View.GONE);
        if (isRefresh) {
            // The list is cleared only on refresh, so a load-more answer appends after the rows
            // already shown.
            list_items.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        // The page number from the answer takes over, so the next load-more counts from it rather
        // than from the value that was sent.
        this.currentPage = page;
        if (data != null) {
            for (ExposeItem item : data) {
                list_items.add(item);
            }
            // An empty page shrinks the footer back to 0.1, which effectively hides load-more, and
            // a page with items restores it to 60. Null data leaves the footer and the list
            // untouched.
            if (data.size() <= 0) {
                refreshLayout.setFooterHeight(0.1f);
            } else {
                refreshLayout.setFooterHeight(60.0f);
            }
        }

        // The placeholder depends on the whole accumulated list, so an empty load-more page after
        // earlier rows keeps the list visible.
        if (list_items.size() > 0) {
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);
        } else {
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
            UIUtils.setNetImg(this, R.drawable.img_orderlist_none, iv_none, R.drawable.img_orderlist_none, R.drawable.img_orderlist_none, false, false);
        }
        // The full accumulated list is handed to the adapter again before the redraw.
        exposeListAdapter.addItems((ArrayList<ExposeItem>) list_items);
        exposeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExposeListTokenError() {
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
        // With a network present the login screen is opened; offline only the not-connected toast
        // is shown.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(ExposeActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
