/*
 * Shows the details of one package, chosen by the packageId intent extra: its title, three money
 * amounts, three counts and its dish list. onCreate reads the stored token and builds the empty
 * dish list. initView binds the views, attaches an adapter over that list and sends the single
 * request. onPackageInfoSuccess fills the views from the reply, and a token error opens the login
 * screen when online.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.PackageInfoDishAdapter;
import com.dalridex.app.domain.PackageDishItem;
import com.dalridex.app.domain.PackageInfoItem;
import com.dalridex.app.listener.PackageInfoListener;
import com.dalridex.app.model.PackageInfoModel;
import com.dalridex.app.model.impl.PackageInfoModelImpl;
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

public class PackageInfoActivity extends BaseActivity implements View.OnClickListener,PackageInfoListener{
    private ImageView iv_back;//返回
    private ScrollView sv_view;
    private TextView tv_packageName,tv_priceCount,tv_minPrice,
            tv_priceNum,tv_peopleNum,tv_payNum,tv_payCount;
    private ListViewForScrollView lv_lists;//展示内容列表

    private PackageInfoModel packageInfoModel;//获取套餐信息 model
    private PackageInfoDishAdapter packageInfoDishAdapter;

    private List<PackageDishItem> list_dishs;//套餐菜品集合
    private String userToken,packageId;//用户凭证、套餐ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_info);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.color_activity_bg),0);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);
        SharedPreferences preferences = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken = preferences.getString(ConstantUtil.SPS_TOKEN, "");
        packageInfoModel = new PackageInfoModelImpl();
        packageId = getIntent().getStringExtra("packageId");

        // Created before initView because the adapter is built over this very instance and is
        // refreshed by notifying it after the list changes.
        list_dishs = new ArrayList<>();
        initView();
    }

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.packageinfo_iv_back);
        sv_view = (ScrollView) findViewById(R.id.packageinfo_sv_view);
        tv_packageName = (TextView) findViewById(R.id.packageinfo_tv_pacakgename);
        tv_priceCount = (TextView) findViewById(R.id.packageinfo_tv_pricecount);
        tv_minPrice = (TextView) findViewById(R.id.packageinfo_tv_minprice);
        tv_priceNum = (TextView) findViewById(R.id.packageinfo_tv_pricenum);
        tv_peopleNum = (TextView) findViewById(R.id.packageinfo_tv_peoplenum);
        tv_payNum = (TextView) findViewById(R.id.packageinfo_tv_paynum);
        tv_payCount = (TextView) findViewById(R.id.packageinfo_tv_paycount);
        lv_lists = (ListViewForScrollView) findViewById(R.id.packageinfo_lv_lists);

        packageInfoDishAdapter = new PackageInfoDishAdapter(this,list_dishs);
        lv_lists.setAdapter(packageInfoDishAdapter);
        // Starts the page at the top.
        sv_view.smoothScrollTo(0, 0);
        initData();
        iv_back.setOnClickListener(this);
    }

    /**
     * Offline, a toast is the only result, and nothing in this screen sends the request again
     * later.
     */
    private void initData(){
        if(UIUtils.isNetworkAvailable()){
            Map<String,String> params = new HashMap<>();
            params.put("userToken",userToken);
            params.put("meal_id",packageId);
            packageInfoModel.getPackageInfo(params,this);
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.packageinfo_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPackageInfoSuccess(PackageInfoItem packageInfoItem, List<PackageDishItem> dishData) {
        // A null item leaves the text views as laid out; the dish list is handled independently
        // below.
        if(packageInfoItem != null){
            tv_packageName.setText(packageInfoItem.getTitle());
            // Amounts arrive as integer strings in hundredths and are shown as yuan with two
            // decimals, truncated: "1999" gives 19.99 and "￥19.99", "100" gives 1.0 and "￥1.00". A
            // value that is not an integer makes parseInt throw NumberFormatException.
            tv_priceCount.setText("￥"+new BigDecimal(""+Integer.parseInt(packageInfoItem.getPrice())*1.0/100).setScale(2, BigDecimal.ROUND_DOWN).toString());
            tv_minPrice.setText("￥"+new BigDecimal(""+Integer.parseInt(packageInfoItem.getMin_price())*1.0/100).setScale(2, BigDecimal.ROUND_DOWN).toString());
            // Counts are shown as received with a unit appended, 次 for times and 人 for people.
            tv_priceNum.setText(packageInfoItem.getBargain_num()+"次");
           tv_peopleNum.setText(packageInfoItem.getUser_count()+"人");
           tv_payNum.setText(packageInfoItem.getPay_count()+"次");
            tv_payCount.setText("￥"+new BigDecimal(""+Integer.parseInt(packageInfoItem.getPrice_count())*1.0/100).setScale(2, BigDecimal.ROUND_DOWN).toString());
        }
        // The list is cleared before filling, so a repeated reply replaces dishes rather than
        // duplicating them; a null list keeps the current dishes.
        if(dishData != null){
            list_dishs.clear();
            for(PackageDishItem packageDishItem : dishData){
                list_dishs.add(packageDishItem);
            }
            packageInfoDishAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Online, login opens on top and this screen stays; offline, only a toast is shown.
     */
    @Override
    public void onPackageInfoTokenError() {
        if(UIUtils.isNetworkAvailable()){
            startActivity(new Intent(PackageInfoActivity.this,LoginActivity.class));
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
