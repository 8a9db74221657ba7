/*
 * Shows the order behind one coupon code and lets the user mark it as used. onCreate takes the
 * code and bargain_id from the intent. initView shows the code, puts the submit button in its
 * unused look and asks for the order by bargain_id, and onPackageCodeInfoSuccess fills the views
 * and sets isUse from the code status. A submit click sends the check request with token,
 * bargain_id and code only while isUse is false, and onCheckPackageSuccess then switches to the
 * used state; token errors on either request open the login screen when online.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.PackageInfoDishAdapter;
import com.dalridex.app.domain.PackageCodeInfoItem;
import com.dalridex.app.domain.PackageDishItem;
import com.dalridex.app.listener.CheckPackageListener;
import com.dalridex.app.listener.PackageCodeInfoListener;
import com.dalridex.app.model.CheckPackageModel;
import com.dalridex.app.model.PackageCodeInfoModel;
import com.dalridex.app.model.impl.CheckPackageModelImpl;
import com.dalridex.app.model.impl.PackageCodeInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.ListViewForScrollView;
import com.jaeger.library.StatusBarUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageOrderActivity extends BaseActivity implements View.OnClickListener ,CheckPackageListener,PackageCodeInfoListener{
    private ImageView iv_back;
    private ScrollView sv_view;
    private TextView tv_search, tv_packageName, tv_payCount, tv_payTime, tv_userPhone, tv_submit;
    private ListViewForScrollView lv_lists;//展示内容列表

    private CheckPackageModel checkPackageModel;
    private PackageInfoDishAdapter packageInfoDishAdapter;
    private PackageCodeInfoModel packageCodeInfoModel;//获取券码验证的订单 model

    /**
     * couponId holds the bargain_id extra and is sent as bargain_id in both requests.
     */
    private String userToken, code, couponId;//用户凭证、券码、砍价ID
    /**
     * Gates the submit click. It is set from the server's code status and set to true after a
     * successful check; only onPackageCodeInfoSuccess can set it back to false.
     */
    private boolean isUse = false;//是否使用过
    private List<PackageDishItem> list_dishs;//套餐菜品集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_order);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences preferences = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken = preferences.getString(ConstantUtil.SPS_TOKEN, "");
        checkPackageModel = new CheckPackageModelImpl();
        packageCodeInfoModel = new PackageCodeInfoModelImpl();
        code = getIntent().getStringExtra("code");
        couponId = getIntent().getStringExtra("bargain_id");

        list_dishs = new ArrayList<>();
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.packageorder_iv_back);
        sv_view = (ScrollView) findViewById(R.id.packageorder_sv_view);
        tv_search = (TextView) findViewById(R.id.packageorder_tv_search);
        tv_packageName = (TextView) findViewById(R.id.packageorder_tv_pacakgename);
        tv_payCount = (TextView) findViewById(R.id.packageorder_tv_pricecount);
        tv_payTime = (TextView) findViewById(R.id.packageorder_tv_paytime);
        tv_userPhone = (TextView) findViewById(R.id.packageorder_tv_userphone);
        tv_submit = (TextView) findViewById(R.id.packageorder_tv_submit);
        lv_lists = (ListViewForScrollView) findViewById(R.id.packageorder_lv_lists);

        tv_search.setText(code);
        // Unused look until the order reply says otherwise.
        setSubmitView(false);
        packageInfoDishAdapter = new PackageInfoDishAdapter(this, list_dishs);
        lv_lists.setAdapter(packageInfoDishAdapter);
        sv_view.smoothScrollTo(0, 0);
        initData();
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * Changes only the button's text, colour and background; whether a click does anything is
     * decided by isUse in onClick. true shows the fixed used label in white on the default
     * background, false the string resource in #333333 on the submit background.
     */
    private void setSubmitView(boolean isUseed) {
        if (isUseed) {
            tv_submit.setText("已 用 餐");
            tv_submit.setTextColor(Color.parseColor("#ffffff"));
            tv_submit.setBackgroundResource(R.drawable.activity_packageorder_submit_bg_default_shape);
        } else {
            tv_submit.setText(getString(R.string.packageorder_submit));
            tv_submit.setTextColor(Color.parseColor("#333333"));
            tv_submit.setBackgroundResource(R.drawable.activity_packageorder_submit_bg_shape);
        }
    }

    /**
     * Only bargain_id looks up the order; the code itself is sent only with the check request.
     */
    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("userToken", userToken);
            params.put("bargain_id", couponId);
            packageCodeInfoModel.getPackageCodeInfo(params, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.packageorder_iv_back:
                onBackPressed();
                break;
            case R.id.packageorder_tv_submit:
                // Once the code is used, clicks send nothing.
                if (!isUse) {
                    if (UIUtils.isNetworkAvailable()) {
                        Map<String, String> params = new HashMap<>();
                        params.put("userToken", userToken);
                        params.put("bargain_id", couponId);
                        params.put("code", code);
                        checkPackageModel.checkPackage(params, this);
                    } else {
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }
                break;
        }
    }

    @Override
    public void onPackageCodeInfoSuccess(PackageCodeInfoItem packageCodeInfoItem, List<PackageDishItem> dishData) {
        if (packageCodeInfoItem != null) {
            tv_packageName.setText(packageCodeInfoItem.getTitle());
            // Amount is an integer string in hundredths: "2550" becomes 25.5 and shows "25.50 元",
            // and decimals beyond two are cut rather than rounded. A non-integer value makes
            // parseInt throw.
            int amount = Integer.parseInt(packageCodeInfoItem.getAmount());
            tv_payCount.setText(new BigDecimal("" + amount * 1.0 / 100).setScale(2, BigDecimal.ROUND_DOWN).toString() + " 元");
            // Pay time is read with the pattern yyyy-MM-dd HH:mm:ss and shown as yyyy.M.d  HH:mm,
            // so seconds are dropped and month and day lose their leading zeros.
            tv_payTime.setText(UIUtils.date2Str(UIUtils.formatDate(packageCodeInfoItem.getPayTime(), "yyyy-MM-dd HH:mm:ss").getTime(), "yyyy.M.d  HH:mm"));
            tv_userPhone.setText(packageCodeInfoItem.getMobile());
            // Only the status "0" counts as unused; any other value marks the code as used.
            if (packageCodeInfoItem.getCode_status().equals("0")) {
                isUse = false;
            } else {
                isUse = true;
            }
            setSubmitView(isUse);
            // Dishes are appended without clearing; the list starts empty and the request is sent
            // once, from initView.
            if (dishData != null) {
                for (PackageDishItem packageDishItem : dishData) {
                    list_dishs.add(packageDishItem);
                }
                packageInfoDishAdapter.notifyDataSetChanged();
            }
        } else {
            // A null reply leaves the views unchanged and the button in its unused look, so a
            // click can still send the check.
            UIUtils.showToast("获取信息失败");
        }
    }

    @Override
    public void onPackageCodeInfoTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(PackageOrderActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onCheckPackageSuccess() {
        // No new info request is made; the state is switched locally.
        isUse = true;
        setSubmitView(isUse);
    }

    /**
     * Same as the info token error: login opens when online, a toast shows when offline.
     */
    @Override
    public void onCheckPackageTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(PackageOrderActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
