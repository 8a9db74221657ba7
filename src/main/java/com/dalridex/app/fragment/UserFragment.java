/*
 * Fills a user page with the store name, today's and yesterday's order counts and income, and
 * tiles that open other screens. onViewInit reads the saved token, creates the three models and
 * calls initView. initView binds the views, starts the first load through initData and then
 * attaches click handling. initData sends the token to the user-info, order-count and income-count
 * models, whose callbacks fill the text views. Any token error opens LoginActivity when the
 * network is up, and while the fragment is started an EventItem with message "userrefresh" runs
 * initData again.
 */
package com.dalridex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.activity.AcceptOrderRankActivity;
import com.dalridex.app.activity.IncomeActivity;
import com.dalridex.app.activity.InfoManagerActivity;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.OrderManagerActivity;
import com.dalridex.app.activity.PackageVerifyActivity;
import com.dalridex.app.activity.ReceiptCodeActivity;
import com.dalridex.app.activity.ReceiptOrderActivity;
import com.dalridex.app.activity.SettingActivity;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.IncomeCountItem;
import com.dalridex.app.domain.OrderCountItem;
import com.dalridex.app.domain.UserInfoItem;
import com.dalridex.app.listener.IncomeCountListener;
import com.dalridex.app.listener.OrderCountListener;
import com.dalridex.app.listener.UserInfoListener;
import com.dalridex.app.model.IncomeCountModel;
import com.dalridex.app.model.OrderCountModel;
import com.dalridex.app.model.UserInfoModel;
import com.dalridex.app.model.impl.IncomeCountModelImpl;
import com.dalridex.app.model.impl.OrderCountModelImpl;
import com.dalridex.app.model.impl.UserinfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click handler and as the callback target for all three models, so the requests
 * from initData finish in the on...Success and on...TokenError methods below.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, IncomeCountListener, OrderCountListener,UserInfoListener {

    private ImageView iv_setting, iv_todaybg, iv_yestbg, iv_receiptbg, iv_rank;
    private LinearLayout ll_infomanager, ll_ordermanager, ll_income, ll_receiptCode, ll_receiptOrder, ll_packageInfo;
    private TextView tv_username, tv_todayorder, tv_todaymoney, tv_yestorder, tv_yestmoney,tv_todayPreOrder,tv_yestPreOrder;
    private IncomeCountModel incomeCountModel;
    private OrderCountModel orderCountModel;
    private UserInfoModel userInfoModel;
    /**
     * Sent as the userToken parameter on each request; it is not reread on refresh events, so it
     * keeps the value loaded at view init.
     */
    private String userToken;


    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        this.setContentView(R.layout.fragment_user);
        // Same preference file that onUserInfoSuccess writes to; getString falls back to "" when
        // no token was saved.
        userToken = getContext().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");
        // The models must exist before initView, because initView calls initData, which uses all
        // three.
        userInfoModel = new UserinfoModelImpl();
        incomeCountModel = new IncomeCountModelImpl();
        orderCountModel = new OrderCountModelImpl();
        initView();
    }

    private void initView() {
        this.iv_setting = (ImageView) findViewById(R.id.fragment_user_iv_setting);
        this.iv_todaybg = (ImageView) findViewById(R.id.fragment_user_iv_todaybg);
        this.iv_yestbg = (ImageView) findViewById(R.id.fragment_user_iv_yestbg);
        this.ll_infomanager = (LinearLayout) findViewById(R.id.fragment_user_ll_infomanager);
        this.ll_ordermanager = (LinearLayout) findViewById(R.id.fragment_user_ll_ordermanager);
        this.ll_income = (LinearLayout) findViewById(R.id.fragment_user_ll_income);
        this.tv_username = (TextView) findViewById(R.id.fragment_user_tv_username);
        this.tv_todayorder = (TextView) findViewById(R.id.fragment_user_tv_today_ordernum);
        this.tv_todaymoney = (TextView) findViewById(R.id.fragment_user_tv_today_ordermoney);
        this.tv_yestorder = (TextView) findViewById(R.id.fragment_user_tv_yest_ordernum);
        this.tv_yestmoney = (TextView) findViewById(R.id.fragment_user_tv_yset_ordermoney);
        this.ll_receiptCode = (LinearLayout) findViewById(R.id.fragment_user_ll_receipt_code);
        this.ll_receiptOrder = (LinearLayout) findViewById(R.id.fragment_user_ll_receipt_order);
        this.iv_receiptbg = (ImageView) findViewById(R.id.fragment_user_iv_receiptbg);
        this.iv_rank = (ImageView) findViewById(R.id.fragment_user_iv_rank);
        this.ll_packageInfo = (LinearLayout) findViewById(R.id.fragment_user_ll_packageinfo);
        this.tv_todayPreOrder = (TextView) findViewById(R.id.fragment_user_tv_today_preorder);
        this.tv_yestPreOrder = (TextView) findViewById(R.id.fragment_user_tv_yest_preorder);
        // The same local drawable is passed as the image and as both fallback arguments for each
        // of the three background views.
        UIUtils.setNetImg(getContext(), R.drawable.img_fragment_order_bg,iv_todaybg,R.drawable.img_fragment_order_bg,R.drawable.img_fragment_order_bg,false,false);
        UIUtils.setNetImg(getContext(), R.drawable.img_fragment_order_bg,iv_yestbg,R.drawable.img_fragment_order_bg,R.drawable.img_fragment_order_bg,false,false);
        UIUtils.setNetImg(getContext(), R.drawable.img_fragment_order_bg,iv_receiptbg,R.drawable.img_fragment_order_bg,R.drawable.img_fragment_order_bg,false,false);
        // Loading starts before the click listeners are attached; results arrive later through the
        // listener callbacks.
        initData();
        this.iv_setting.setOnClickListener(this);
        this.ll_infomanager.setOnClickListener(this);
        this.ll_ordermanager.setOnClickListener(this);
        this.ll_income.setOnClickListener(this);
        this.ll_receiptCode.setOnClickListener(this);
        this.ll_receiptOrder.setOnClickListener(this);
        this.iv_rank.setOnClickListener(this);
        this.ll_packageInfo.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts until onStop, so refresh events are handled only while started; the
        // isRegistered check keeps EventBus from seeing a second register call for the same
        // object, which it rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Any EventItem posted while registered arrives here; only the message "userrefresh" reloads
     * the user info and both counts.
     */
    @Subscribe
    public void onEventMainThread(EventItem item) {
        if (item.getMsg().equals("userrefresh")) {
            initData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register in onStart; events posted while stopped are not delivered here.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Issues three requests with the saved token, and each model reports back through this
     * fragment's listener methods.
     */
    private void initData(){
        Map<String, String> map = new HashMap<>();
        map.put("userToken", userToken);
        userInfoModel.getUserInfo(map, this);
        orderCountModel.getOrderCount(map, this);
        // Added after the user-info and order-count requests are issued; the same map object is
        // passed to all three models.
        map.put("serviceVersion","2");
        incomeCountModel.getIncomeCount(map, this);
    }

    @Override
    public void onClick(View v) {
        // Settings opens directly; every other tile first checks the network and, when offline,
        // shows the not-connected toast instead of opening its screen.
        switch (v.getId()) {
            case R.id.fragment_user_iv_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.fragment_user_ll_infomanager:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), InfoManagerActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.fragment_user_ll_ordermanager:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), OrderManagerActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.fragment_user_ll_income:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), IncomeActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.fragment_user_ll_receipt_code:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), ReceiptCodeActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.fragment_user_ll_receipt_order:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), ReceiptOrderActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.fragment_user_iv_rank:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), AcceptOrderRankActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.fragment_user_ll_packageinfo:
                if (UIUtils.isNetworkAvailable()) {
                    startActivity(new Intent(getContext(), PackageVerifyActivity.class));
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    public void onUserInfoSuccess(UserInfoItem userInfoItem) {
        // A null item leaves both the name and the stored values unchanged.
        if (userInfoItem != null) {
            this.tv_username.setText(userInfoItem.getStoreName());
            //保存用户信息至本地sps
            SharedPreferences sp=getContext().getSharedPreferences(ConstantUtil.SPS_NAME,Context.MODE_PRIVATE);
            // Puts the account, store name, store ID and user ID in the same file as the token;
            // apply saves in the background without blocking the UI thread.
            SharedPreferences.Editor editor=sp.edit();
            editor.putString(ConstantUtil.SPS_ACCOUNT,userInfoItem.getMobile());
            editor.putString(ConstantUtil.SPS_UERNAME,userInfoItem.getStoreName());
            editor.putString(ConstantUtil.SPS_SHOPID,userInfoItem.getStoreID());
            editor.putString(ConstantUtil.SPS_USERID,userInfoItem.getUserID());
            editor.apply();
        }
    }

    @Override
    public void onUserInfoTokenError() {
        // All three token-error callbacks share this logic: with a network, open LoginActivity;
        // offline, only the toast is shown.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onIncomeCountSuccess(IncomeCountItem incomeCountItem) {
        if (incomeCountItem != null) {
            // Each day is handled on its own, so a blank dayPay leaves today's income text as it
            // was while yesterday's can still update.
            if (StringUtils.isNotBlank(incomeCountItem.getDayPay())) {
                // The value must be an integer string; parseInt throws NumberFormatException on
                // anything else, such as a decimal.
                int todayfen = Integer.parseInt(incomeCountItem.getDayPay());
                // Divides by 100, builds the BigDecimal from the double's string form and fixes
                // two decimals with ROUND_DOWN: "1234" gives 12.34 and shows "12.34"; "100" gives
                // 1.0, which setScale pads to "1.00"; "5" gives "0.05".
                tv_todaymoney.setText(new BigDecimal((todayfen * 1.0 / 100)+"").setScale(2, BigDecimal.ROUND_DOWN).toString());
            }
            if(StringUtils.isNotBlank(incomeCountItem.getYesterdayPay())){
                int yestfen = Integer.parseInt(incomeCountItem.getYesterdayPay());
                // Same conversion as for today, applied to yesterday's value.
                tv_yestmoney.setText(new BigDecimal((yestfen * 1.0 / 100)+"").setScale(2, BigDecimal.ROUND_DOWN).toString());
            }
        }
    }

    @Override
    public void onIncomeCountTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            // Same handling as onUserInfoTokenError.
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onOrderCountSuccess(OrderCountItem countItem) {
        // A null item is ignored; otherwise the four counts go into their text views unformatted,
        // the create counts filling the pre-order views.
        if (countItem != null) {
            tv_todayorder.setText(countItem.getDayCount());
            tv_yestorder.setText(countItem.getYesterdayCount());
            tv_todayPreOrder.setText(countItem.getCreateDayCount());
            tv_yestPreOrder .setText(countItem.getCreateYesterdayCount());
        }
    }

    @Override
    public void onOrderCountTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
