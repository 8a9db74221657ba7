/*
 * Shows one merchant's shop details, read-only. onCreate reads the saved user token and creates
 * the model, and only then calls initView, which binds the views and, when online, sends the token
 * to shopInfoModel.getShopInfo with this activity as the listener. The model answers through
 * onShopInfoSuccess, which fills the text fields and three horizontal picture lists, or through
 * onShopInfoTokenError, which opens the login screen. The loading overlay is shown before the
 * request and hidden on either answer, and also when there is no network.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.dalridex.app.adapter.StoreInfoPicAdapter;
import com.dalridex.app.domain.ShopInfoItem;
import com.dalridex.app.listener.ShopInfoListener;
import com.dalridex.app.model.ShopInfoModel;
import com.dalridex.app.model.impl.ShopInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *店铺信息界面
 */


public class ShopInfoActivity extends BaseActivity implements View.OnClickListener, ShopInfoListener {

    /**
     * Read once in onCreate, with an empty string when nothing is stored, and sent as the only
     * request parameter.
     */
    private String userToken;//用户token

    private ImageView iv_back;//返回键
    /**
     * Filled only in onShopInfoSuccess; until an answer arrives they keep whatever the layout
     * gives them.
     */
    private TextView tv_shopname,tv_username,tv_phone,tv_address,tv_contractId,tv_contractTime
            ,tv_shopLicense,tv_shopIndustry,tv_moneyuser,tv_moneytype,tv_moneyservice,tv_bankname
            ,tv_bankusername,tv_bankcode;
    private RecyclerView rv_cardPic,rv_documentPic,rv_contractPic;//选中缩略图片recyclerview
    /**
     * A new adapter is built on each successful answer, one per picture list of the returned item.
     */
    private StoreInfoPicAdapter cardPicAdapter,documentPicAdapter,contractPicAdapter;//选中缩略图片适配器

    private LinearLayout ll_loading;//加载动画

    /**
     * Its answers come back to this activity through the ShopInfoListener callbacks.
     */
    private ShopInfoModel shopInfoModel;//model层

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopinfo);

        StatusBarUtil.setColor(ShopInfoActivity.this, getResources().getColor(R.color.color_activity_bg), 0);//状态栏相关设置
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M), so older devices keep their
        // default status bar icons.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);//填加到activity管理

        //SharedPreferences初始化
        SharedPreferences sp =getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        // Must run before initView, because the request that uses the token is sent from there.
        userToken =sp.getString(ConstantUtil.SPS_TOKEN, "");

        shopInfoModel =new ShopInfoModelImpl();//model层初始化

        // initView binds the views and also starts the request, so the model and token have to be
        // set before this call.
        initView();//初始化view

    }

    /**
     * 初始化view
     */
    private void initView() {
        iv_back =(ImageView)this.findViewById(R.id.shopinfo_iv_back);
        tv_shopname =(TextView)this.findViewById(R.id.shopinfo_tv_shopname);
        tv_username =(TextView)this.findViewById(R.id.shopinfo_tv_username);
        tv_phone =(TextView)this.findViewById(R.id.shopinfo_tv_phone);
        tv_address =(TextView)this.findViewById(R.id.shopinfo_tv_address);
        tv_contractId =(TextView)this.findViewById(R.id.shopinfo_tv_contractid);
        tv_contractTime =(TextView)this.findViewById(R.id.shopinfo_tv_contracttime);
        tv_shopLicense =(TextView)this.findViewById(R.id.shopinfo_tv_shoplicense);
        tv_shopIndustry =(TextView)this.findViewById(R.id.shopinfo_tv_industrylicense);
        tv_moneyuser =(TextView)this.findViewById(R.id.shopinfo_tv_moneyuser);
        tv_moneytype =(TextView)this.findViewById(R.id.shopinfo_tv_moneytype);
        tv_moneyservice =(TextView)this.findViewById(R.id.shopinfo_tv_moneyservice);
        tv_bankname =(TextView)this.findViewById(R.id.shopinfo_tv_bank);
        tv_bankusername =(TextView)this.findViewById(R.id.shopinfo_tv_bankusername);
        tv_bankcode =(TextView)this.findViewById(R.id.shopinfo_tv_bankcode);
        rv_cardPic =(RecyclerView)this.findViewById(R.id.shopinfo_rv_cardpic);
        rv_documentPic =(RecyclerView)this.findViewById(R.id.shopinfo_rv_documentpic);
        rv_contractPic =(RecyclerView)this.findViewById(R.id.shopinfo_rv_contractpic);
        ll_loading =(LinearLayout) this.findViewById(R.id.shopinfo_ll_loading);

        //加载动画显示
        ll_loading.setVisibility(View.VISIBLE);

        // With no network no request is made: the overlay is hidden, a toast is shown and the
        // fields stay unfilled, because nothing on this screen retries.
        if(UIUtils.isNetworkAvailable()){
            Map<String,String> map =new HashMap<String,String>();
            map.put("userToken",userToken);

            // The result arrives later through onShopInfoSuccess or onShopInfoTokenError below.
            shopInfoModel.getShopInfo(map,ShopInfoActivity.this);//model层获取店铺信息
        }else {
            ll_loading.setVisibility(View.GONE);//加载动画隐藏
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener.
        switch (v.getId()){
            case R.id.shopinfo_iv_back://返回键监听
                this.onBackPressed();
                break;
        }
    }

    /**
     * 获取店铺信息成功
     * @param shopInfoItem
     */
    @Override
    public void onShopInfoSuccess(ShopInfoItem shopInfoItem) {
        ll_loading.setVisibility(View.GONE);//加载动画隐藏

        // When the item is null, only the loading overlay is hidden and every field keeps its
        // layout value.
        if(shopInfoItem !=null){
            tv_shopname.setText(shopInfoItem.getMerchantName());
            tv_username.setText(shopInfoItem.getContactName());
            tv_phone.setText(shopInfoItem.getContactNumber());
            tv_address.setText(shopInfoItem.getAddress());
            tv_contractId.setText(shopInfoItem.getContractCode());
            // Each time is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and printed again as
            // "yyyy-MM-dd", so the time of day is dropped; start and end are joined with " 至 ".
            tv_contractTime.setText(UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getContractStartTime() ,"yyyy-MM-dd HH:mm:ss").getTime(), "yyyy-MM-dd") + " 至 "
                    + UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getContractEndTime() ,"yyyy-MM-dd HH:mm:ss").getTime(), "yyyy-MM-dd"));
            // Same conversion as the contract period, applied to the business licence start and
            // end times.
            tv_shopLicense.setText(UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getBusinessLicenseStartTime() ,"yyyy-MM-dd HH:mm:ss").getTime(), "yyyy-MM-dd") + " 至 "
                    + UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getBusinessLicenseEndTime() ,"yyyy-MM-dd HH:mm:ss").getTime(), "yyyy-MM-dd"));
            // Same conversion again, for the management licence start and end times.
            tv_shopIndustry.setText(UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getManagentLicenseStartTime() ,"yyyy-MM-dd HH:mm:ss").getTime(), "yyyy-MM-dd") + " 至 "
                    + UIUtils.date2Str(UIUtils.formatDate(shopInfoItem.getManagentLicenseEndTime() ,"yyyy-MM-dd HH:mm:ss").getTime(), "yyyy-MM-dd"));
            // The comparison is an exact string match with "1", so any other value, such as "0" or
            // an empty string, shows independent settlement.
            if(shopInfoItem.getSettlePrinciple().equals("1")){//结算原则：1：统一结算，其他：独立结算
                tv_moneyuser.setText("与商户其他门店统一结算");//与商户其他门店统一结算 "1"
            }else {
                tv_moneyuser.setText("门店独立结算");//门店独立结算
            }
            // The settle value is placed between "T+" and "天"; for example, 3 is shown as "T+3天".
            tv_moneytype.setText("T+"+shopInfoItem.getSettleValue()+"天");//结算时间
            tv_moneyservice.setText(shopInfoItem.getCooperateFee());//合作费

            tv_bankname.setText(shopInfoItem.getBankName());//银行名称
            tv_bankusername.setText(shopInfoItem.getBankCardRealName());//银行开户名
            tv_bankcode.setText(shopInfoItem.getBankCardId());//银行卡号

            //商铺身份证图片适配器
            cardPicAdapter =new StoreInfoPicAdapter(ShopInfoActivity.this, shopInfoItem.getCard_pics());
            // Each of the three lists gets its own animator and horizontal layout manager, because
            // a RecyclerView lays out no items without a layout manager.
            rv_cardPic.setItemAnimator(new DefaultItemAnimator());
            rv_cardPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));//设置水平显示
            rv_cardPic.setAdapter(cardPicAdapter);

            //商铺营业执照图片适配器
            documentPicAdapter =new StoreInfoPicAdapter(ShopInfoActivity.this, shopInfoItem.getLicense_pics());
            rv_documentPic.setItemAnimator(new DefaultItemAnimator());
            rv_documentPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));//设置水平显示
            rv_documentPic.setAdapter(documentPicAdapter);

            //商铺合同图片适配器
            contractPicAdapter =new StoreInfoPicAdapter(ShopInfoActivity.this, shopInfoItem.getContract_pics());
            rv_contractPic.setItemAnimator(new DefaultItemAnimator());
            rv_contractPic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));//设置水平显示
            rv_contractPic.setAdapter(contractPicAdapter);
        }

    }

    /**
     * 获取店铺信息失败,token错误
     */
    @Override
    public void onShopInfoTokenError() {
        // Online, this opens LoginActivity without finishing this screen, so coming back returns
        // here. Offline, only the no-network toast is shown.
        ll_loading.setVisibility(View.GONE);//加载动画隐藏
        if(UIUtils.isNetworkAvailable()){
            Intent intent =new Intent(ShopInfoActivity.this,LoginActivity.class);
            startActivity(intent);//跳转到登录界面
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }


}
