/*
 * Shows one store's details for the logged-in user and opens its location in an installed map app.
 * onCreate reads the saved token and builds the two models. initView then binds the views and,
 * when online, asks the store-info model for data, with this activity as the listener. The reply
 * arrives in onStoreInfoSuccess, which fills the text fields and two horizontal picture lists.
 * When the reply has coordinates, it also asks the change-map model for a second coordinate pair,
 * which comes back through onChangeMapLatSuccess. A later click on the map row reads the cached
 * storeInfoItem and that pair, so the click depends on both replies having arrived.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.StoreInfoPicAdapter;
import com.dalridex.app.domain.StoreInfoItem;
import com.dalridex.app.listener.ChangeMapLatListener;
import com.dalridex.app.listener.StoreInfoListener;
import com.dalridex.app.model.ChangeMapLatModel;
import com.dalridex.app.model.StoreInfoModel;
import com.dalridex.app.model.impl.ChangeMapLatModelImpl;
import com.dalridex.app.model.impl.StoreInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 门店信息-activity
 */
public class StoreInfoActivity extends BaseActivity implements View.OnClickListener, ChangeMapLatListener, StoreInfoListener {

    private TextView tv_shopname,tv_storename,tv_username,tv_phone;
    private TextView tv_receptionPhone,tv_category,tv_address,tv_address2;
    private TextView tv_time,tv_capitaConsume,tv_moneyuser,tv_moneytype;
    private TextView tv_moneyservice,tv_bankname,tv_bankusername;
    private TextView tv_bankcode,tv_boxamount,tv_boxservice,tv_minprice;
    private TextView tv_carinfo,tv_account,tv_psd;
    private ImageView iv_back;
    private RelativeLayout rl_map;
    private RecyclerView rv_facade,rv_instore;
    private StoreInfoPicAdapter facadePicAdapter,inStorePicAdapter;
    private LinearLayout ll_loading;
    private String userToken;
    private StoreInfoModel storeInfoModel;
    private ChangeMapLatModel changeMapLatModel;
    /**
     * Cached store record from the last successful reply; it stays null until then, and the map
     * click checks for that.
     */
    private StoreInfoItem storeInfoItem;
    /**
     * Coordinate pair delivered by onChangeMapLatSuccess; only the fallback map-app branch uses
     * it, and that branch shows a coordinate error toast while either value is blank.
     */
    private String changeLat;
    private String changeLong;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storeinfo);
        StatusBarUtil.setColor(StoreInfoActivity.this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(this);
        // Defaults to an empty string when no token is saved; the request below is still sent with
        // that value as is.
        userToken=getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN,"");
        storeInfoModel=new StoreInfoModelImpl();
        changeMapLatModel=new ChangeMapLatModelImpl();
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        iv_back=(ImageView)findViewById(R.id.storeinfo_iv_back);
        tv_shopname=(TextView)findViewById(R.id.storeinfo_tv_shopname);
        tv_storename=(TextView)findViewById(R.id.storeinfo_tv_storename);
        tv_username=(TextView)findViewById(R.id.storeinfo_tv_username);
        tv_phone=(TextView)findViewById(R.id.storeinfo_tv_phone);
        tv_receptionPhone=(TextView)findViewById(R.id.storeinfo_tv_receptionphone);
        tv_category=(TextView)findViewById(R.id.storeinfo_tv_category);
        tv_address=(TextView)findViewById(R.id.storeinfo_tv_address);
        tv_address2=(TextView)findViewById(R.id.storeinfo_tv_address2);
        tv_time=(TextView)findViewById(R.id.storeinfo_tv_time);
        tv_capitaConsume=(TextView)findViewById(R.id.storeinfo_tv_capitaconsume);
        tv_moneyuser=(TextView)findViewById(R.id.storeinfo_tv_moneyuser);
        tv_moneytype=(TextView)findViewById(R.id.storeinfo_tv_moneytype);
        tv_moneyservice=(TextView)findViewById(R.id.storeinfo_tv_moneyservice);
        tv_bankname=(TextView)findViewById(R.id.storeinfo_tv_bank);
        tv_bankusername=(TextView)findViewById(R.id.storeinfo_tv_bankusername);
        tv_bankcode=(TextView)findViewById(R.id.storeinfo_tv_bankcode);
        tv_boxamount=(TextView)findViewById(R.id.storeinfo_tv_boxamount);
        tv_boxservice=(TextView)findViewById(R.id.storeinfo_tv_boxservice);
        tv_minprice=(TextView)findViewById(R.id.storeinfo_tv_minprice);
        tv_carinfo=(TextView)findViewById(R.id.storeinfo_tv_carinfo);
        tv_account=(TextView)findViewById(R.id.storeinfo_tv_account);
        tv_psd=(TextView)findViewById(R.id.storeinfo_tv_password);
        rl_map=(RelativeLayout)findViewById(R.id.storeinfo_rl_addressmap);
        rv_facade=(RecyclerView)findViewById(R.id.storeinfo_rv_facade);
        rv_instore=(RecyclerView)findViewById(R.id.storeinfo_rv_instore);
        ll_loading=(LinearLayout)findViewById(R.id.storeinfo_ll_loading);
        // The loading view is hidden again when the reply comes (success or token error), or
        // right away when there is no network and no request is sent.
        ll_loading.setVisibility(View.VISIBLE);
        if(UIUtils.isNetworkAvailable()){
            // The token is the only request parameter; the reply comes back to this activity
            // through StoreInfoListener.
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            storeInfoModel.getStoreInfo(map, StoreInfoActivity.this);
        }else {
            ll_loading.setVisibility(View.GONE);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }

        iv_back.setOnClickListener(this);
        rl_map.setOnClickListener(this);
    }

    /**
     * 事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.storeinfo_iv_back:
                onBackPressed();
                break;
            case R.id.storeinfo_rl_addressmap:
                if(UIUtils.isNetworkAvailable()){
                    // Both store coordinates must be non-blank before any map app is tried; a
                    // missing record or blank coordinate shows the coordinate error toast instead.
                    if(storeInfoItem!=null&& StringUtils.isNotBlank(storeInfoItem.getLatitude())
                            &&StringUtils.isNotBlank(storeInfoItem.getLongitude())) {
                        // Map apps are tried in a fixed order: the first installed package wins,
                        // the second is used only when the first is missing, and with neither a
                        // toast says no map app is installed.
                        if (UIUtils.checkMapAppsIsExist(StoreInfoActivity.this, "com.baidu.BaiduMap")) {
                            try {
                                Intent intent = new Intent();
                                // This branch uses the store's own latitude and longitude
                                // directly, with the store name as marker title and the address as
                                // content.
                                intent.setData(Uri.parse("baidumap://map/marker?location="
                                        + storeInfoItem.getLatitude() + "," + storeInfoItem.getLongitude()
                                        + "&title=" + storeInfoItem.getStoreName() + "&content="
                                        + storeInfoItem.getAddress() + "&traffic=on&src=andr.baidu.openAPIdemo"));
                                startActivity(intent);
                            } catch (Exception e) {
                                // Any exception while building or starting the intent, such as no
                                // activity able to handle the URI, becomes a toast instead of a
                                // crash.
                                UIUtils.showToast("百度地图异常");
                            }
                        } else if (UIUtils.checkMapAppsIsExist(StoreInfoActivity.this, "com.autonavi.minimap")) {
                            try {
                                // This app is given the pair from the change-map reply rather than
                                // the raw store coordinates, so a click before that reply arrives
                                // shows the coordinate error.
                                if (StringUtils.isNotBlank(changeLat)&&StringUtils.isNotBlank(changeLong)) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // Setting the package keeps this view intent from resolving to
                                    // any other installed app.
                                    intent.setPackage("com.autonavi.minimap");
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=mtx&poiname="
                                            + storeInfoItem.getStoreName() + "&lat=" + changeLat
                                            + "&lon=" + changeLong + "&dev=0"));
                                    startActivity(intent);
                                }else {
                                    UIUtils.showToast("坐标异常");
                                }
                            } catch (Exception e) {
                                UIUtils.showToast("高德地图异常");
                            }
                        } else {
                            UIUtils.showToast("本机还没有安装相关地图应用");
                        }
                    }else {
                        UIUtils.showToast("坐标异常");}
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    /**
     * 获取商户详情成功
     * @param  storeInfoItem 商户门店信息对象
     */
    @Override
    public void onStoreInfoSuccess(StoreInfoItem storeInfoItem) {
        ll_loading.setVisibility(View.GONE);
        // A null item only hides the loading view and leaves every field and list empty.
        if(storeInfoItem!=null){
            this.storeInfoItem=storeInfoItem;
            // The change-map request is sent before the fields are filled; its reply only updates
            // changeLat and changeLong and touches no view.
            if(StringUtils.isNotBlank(this.storeInfoItem.getLatitude())
                    &&StringUtils.isNotBlank(this.storeInfoItem.getLongitude())){
                Map<String,String> map=new HashMap<>();
                map.put("longtitude",this.storeInfoItem.getLongitude());
                map.put("latitude",this.storeInfoItem.getLatitude());
                changeMapLatModel.changeMapLat(map,StoreInfoActivity.this);
            }
            tv_shopname.setText(storeInfoItem.getMerchantName());
            tv_storename.setText(storeInfoItem.getStoreName());
            tv_username.setText(storeInfoItem.getContactName());
            tv_phone.setText(storeInfoItem.getContactNumber());
            tv_receptionPhone.setText(storeInfoItem.getReceptionNumber());
            tv_category.setText(storeInfoItem.getMainCategoryName());
            // The region is shown as province, city and district joined by hyphens.
            tv_address.setText(storeInfoItem.getProvinceName()+"-"+storeInfoItem.getCityName()+"-"+storeInfoItem.getDistrictName());
            tv_address2.setText(storeInfoItem.getAddress());
            // The last three characters of each time are dropped, e.g. "09:00:00" and "22:00:00"
            // become "09:00  至  22:00".
            tv_time.setText(storeInfoItem.getOpenStartTime().substring(0,storeInfoItem.getOpenStartTime().length()-3)+"  至  "+storeInfoItem.getOpenEndTime().substring(0,storeInfoItem.getOpenEndTime().length()-3));
            tv_capitaConsume.setText(storeInfoItem.getCapitaConsume()+"元");
            // Settle principle "1" means settling together with the merchant's other stores; any
            // other value means the store settles on its own.
            if(storeInfoItem.getSettlePrinciple().equals("1")){tv_moneyuser.setText("与商户其他门店统一结算");}else{tv_moneyuser.setText("门店独立结算");}
            // The settlement cycle shows as T plus days, e.g. a settle value of 1 becomes "T+1天".
            tv_moneytype.setText("T+"+storeInfoItem.getSettleValue()+"天");
            tv_moneyservice.setText(storeInfoItem.getCooperateFee());
            tv_bankname.setText(storeInfoItem.getBankName());
            tv_bankusername.setText(storeInfoItem.getBankCardRealName());
            tv_bankcode.setText(storeInfoItem.getBankCardId());
            tv_boxamount.setText(storeInfoItem.getBoxAmount()+"  间");
            // Service fee, box baseline and parking info are optional; a blank value shows "无"
            // instead.
            if(StringUtils.isNotBlank(storeInfoItem.getServiceFee())){tv_boxservice.setText(storeInfoItem.getServiceFee()+" 元");}
            else {tv_boxservice.setText("无");}
            if(StringUtils.isNotBlank(storeInfoItem.getBoxBaseline())){tv_minprice.setText(storeInfoItem.getBoxBaseline());}
            else {tv_minprice.setText("无");}
            if(StringUtils.isNotBlank(storeInfoItem.getParkingInfo())){tv_carinfo.setText(storeInfoItem.getParkingInfo());}
            else {tv_carinfo.setText("无");}
            // The login account comes from shared preferences, not from the store reply.
            String account=getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE).getString(ConstantUtil.SPS_ACCOUNT,"");
            tv_account.setText(account);

            // Both adapters are rebuilt on each successful reply, and both picture lists scroll
            // horizontally.
            facadePicAdapter=new StoreInfoPicAdapter(StoreInfoActivity.this,storeInfoItem.getFacade_pics());
            rv_facade.setItemAnimator(new DefaultItemAnimator());
            rv_facade.setLayoutManager(new LinearLayoutManager(StoreInfoActivity.this,LinearLayoutManager.HORIZONTAL,false));
            rv_facade.setAdapter(facadePicAdapter);

            inStorePicAdapter=new StoreInfoPicAdapter(StoreInfoActivity.this,storeInfoItem.getIn_store_pics());
            rv_instore.setItemAnimator(new DefaultItemAnimator());
            rv_instore.setLayoutManager(new LinearLayoutManager(StoreInfoActivity.this,LinearLayoutManager.HORIZONTAL,false));
            rv_instore.setAdapter(inStorePicAdapter);
        }
    }

    /**
     * Token错误
     */
    @Override
    public void onStoreInfoTokenError() {
        // Login opens only when online; since this activity is not finished, it stays on the back
        // stack beneath the login screen.
        ll_loading.setVisibility(View.GONE);
        if(UIUtils.isNetworkAvailable()){
            startActivity(new Intent(StoreInfoActivity.this,LoginActivity.class));
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 转换经纬度
     * @param latitude,longitude
     */
    @Override
    public void onChangeMapLatSuccess(String latitude, String longitude) {
        // The pair is only stored here and is read when the map row is clicked.
        changeLat=latitude;
        changeLong=longitude;
    }
}
