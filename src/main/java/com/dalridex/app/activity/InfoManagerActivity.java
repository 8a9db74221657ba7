/*
 * Menu screen whose rows each open one management screen, checking for a network connection before
 * any of them. One click handler serves the back button and all eight rows. The ad row differs
 * from the others: it first requests TV ad info through TvAdInfoModel, and the ADActivity screen
 * opens only from the onTvAdInfoSuccess callback. A token error from that request leads to the
 * login screen, or to a toast when offline.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cjjx.app.R;

import com.dalridex.app.listener.TvAdInfoListener;
import com.dalridex.app.model.TvAdInfoModel;
import com.dalridex.app.model.impl.TvAdInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 信息管理主页
 * @descrption com.dalridex.app.activity
 */
public class InfoManagerActivity extends BaseActivity implements View.OnClickListener,TvAdInfoListener {

    private ImageView iv_back;
    /**
     * Eight menu rows, each routed by its view id in onClick.
     */
    private RelativeLayout rl_store,rl_shop,rl_announce,rl_dish,rl_video,rl_ad,rl_couponSetting,rl_packageSetting;
    /**
     * Used only by the ad row; its answer arrives through the TvAdInfoListener methods of this
     * activity.
     */
    private TvAdInfoModel tvAdInfoModel;
    private String userToken;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_manager);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        // Token saved at login; an empty string is used if none is stored.
        userToken = getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN,"");
        tvAdInfoModel = new TvAdInfoModelImpl();
        initView();
    }

    //初始化布局
    private void initView() {
        iv_back = (ImageView)findViewById(R.id.infomanager_iv_back);
        rl_store = (RelativeLayout)findViewById(R.id.infomanager_rl_storeinfo);
        rl_shop = (RelativeLayout)findViewById(R.id.infomanager_rl_shopinfo);
        rl_announce = (RelativeLayout)findViewById(R.id.infomanager_rl_announce);
        rl_dish = (RelativeLayout)findViewById(R.id.infomanager_rl_dish);
        rl_video = (RelativeLayout)findViewById(R.id.infomanager_rl_video);
        rl_ad = (RelativeLayout)findViewById(R.id.infomanager_rl_ad);
        rl_couponSetting = (RelativeLayout)findViewById(R.id.infomanager_rl_couponsetting);
        rl_packageSetting = (RelativeLayout)findViewById(R.id.infomanager_rl_packagesetting);

        // This activity handles every click, so each view here needs a matching case in onClick or
        // its taps do nothing.
        iv_back.setOnClickListener(this);
        rl_store.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
        rl_announce.setOnClickListener(this);
        rl_dish.setOnClickListener(this);
        rl_video.setOnClickListener(this);
        rl_ad.setOnClickListener(this);
        rl_couponSetting.setOnClickListener(this);
        rl_packageSetting.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.infomanager_iv_back:
                onBackPressed();
                break;
            case R.id.infomanager_rl_storeinfo:
                // Every row follows one pattern: open its screen if a network is available,
                // otherwise show the not-connected toast and stay here.
                if(UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(this,StoreInfoActivity.class));
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.infomanager_rl_shopinfo:
                if(UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(this,ShopInfoActivity.class));
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.infomanager_rl_announce:
                if(UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(this,AnnounceActivity.class));
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.infomanager_rl_dish:
                if(UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(this, DishTitleActivity.class));
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.infomanager_rl_video:
                if(UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(this,MyVideoActivity.class));
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.infomanager_rl_ad:
                if(UIUtils.isNetworkAvailable()){
                    // Unlike the other rows, nothing opens here; the screen change waits for
                    // onTvAdInfoSuccess.
                    Map params = new HashMap();
                    params.put("userToken",userToken);
                    tvAdInfoModel.getTvAdInfo(params,this);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.infomanager_rl_couponsetting:
                if(UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(this,CouponSettingActivity.class));
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.infomanager_rl_packagesetting:
                if(UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(this,PackageSettingActivity.class));
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }


    //监听实现

    //电视机广告获取成功
    @Override
    public void onTvAdInfoSuccess(String tip) {
        // Reached only after the ad request from the ad row succeeds.
        startActivity(new Intent(this,ADActivity.class));
    }

    //电视机广告获取token错误
    @Override
    public void onTvAdInfoTokenError() {
        // With a network an expired token leads to login; offline, only a toast is shown.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
