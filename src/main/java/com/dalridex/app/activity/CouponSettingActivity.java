/*
 * Shows an on/off switch for the user's coupon setting and a link to its detail screen. onResume
 * asks CouponInfoModel for the current setting using the token saved in SharedPreferences. The
 * info callbacks fill isSetting, isOpen and the three items that a tap on the info image forwards
 * to CouponInfoActivity. Tapping the switch asks CouponSwitchModel for the opposite of isOpen, and
 * the icon changes only when onCouponSwitchSuccess reports the new status. A token error from
 * either model sends the user to LoginActivity.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cjjx.app.R;

import com.dalridex.app.domain.CouponInfoItem;
import com.dalridex.app.domain.MealItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.listener.CouponInfoListener;
import com.dalridex.app.listener.CouponSwitchListener;
import com.dalridex.app.model.CouponInfoModel;
import com.dalridex.app.model.CouponSwitchModel;
import com.dalridex.app.model.impl.CouponInfoModelImpl;
import com.dalridex.app.model.impl.CouponSwitchModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class CouponSettingActivity extends BaseActivity implements View.OnClickListener,CouponInfoListener,CouponSwitchListener{

    private ImageView iv_back,iv_open,iv_info;

    private String userToken;
    private CouponSwitchModel couponSwitchModel;

    private CouponInfoModel couponInfoModel;
    private CouponInfoItem couponInfoItem;
    private VideoItem videoItem;
    private MealItem mealItem;

    /**
     * Mirrors the server's on/off state; it changes only in the coupon callbacks, never on the tap
     * itself.
     */
    private boolean isOpen = false;
    /**
     * True only after onCouponInfoSuccess; until then the switch shows a toast instead of sending
     * a request.
     */
    private boolean isSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_setting);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);

        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        // Defaults to an empty string when no token was saved; it is read once here and reused for
        // every request.
        userToken = sps.getString(ConstantUtil.SPS_TOKEN,"");
        couponSwitchModel = new CouponSwitchModelImpl();
        couponInfoModel = new CouponInfoModelImpl();
        initView();
    }

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.couponsetting_iv_back);
        iv_info = (ImageView) findViewById(R.id.couponsetting_iv_info);
        iv_open = (ImageView) findViewById(R.id.couponsetting_iv_open);

        UIUtils.setNetImg(this,R.drawable.img_couponsetting_info,iv_info,R.drawable.img_couponsetting_info,R.drawable.img_couponsetting_info,false,false);

        // isOpen is still false here, so the icon always starts as off until the first info
        // response arrives.
        if(isOpen){
            iv_open.setImageResource(R.drawable.img_couponsetting_on);
        }else{
            iv_open.setImageResource(R.drawable.img_couponsetting_off);
        }

        iv_back.setOnClickListener(this);
        iv_info.setOnClickListener(this);
        iv_open.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first display and again on every return to this screen, so changes made in
        // CouponInfoActivity appear after coming back.
        initData();
    }

    private void initData(){
        if (UIUtils.isNetworkAvailable()) {
            Map<String,String> map = new HashMap<>();
            map.put("userToken",userToken);
            couponInfoModel.getCouponInfo(map,this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.couponsetting_iv_back:
                onBackPressed();
                break;
            case R.id.couponsetting_iv_info:
                if (UIUtils.isNetworkAvailable()) {
                    Intent couponinfo_intent = new Intent(this,CouponInfoActivity.class);
                    // The three items are null until the first successful info response; isSetting
                    // tells the next screen whether they hold data.
                    couponinfo_intent.putExtra("isSetting",isSetting);
                    couponinfo_intent.putExtra("couponinfo",couponInfoItem);
                    couponinfo_intent.putExtra("videoitem",videoItem);
                    couponinfo_intent.putExtra("mealItem",mealItem);
                    startActivity(couponinfo_intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.couponsetting_iv_open:
                if (UIUtils.isNetworkAvailable()) {
                    if(isSetting){
                        Map<String,String> map = new HashMap<>();
                        map.put("userToken",userToken);
                        // Requests the opposite of the current state, e.g. open "0" while isOpen
                        // is true; the local flag waits for the server's answer.
                        if(isOpen){
                            map.put("open","0");
                        }else{
                            map.put("open","1");
                        }
                        couponSwitchModel.setCouponSwitch(map,this);
                    }else {
                        UIUtils.showToast("还没有配置红包信息");
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the returned items so a tap on the info image can forward them, and marks that a
     * setting exists.
     */
    @Override
    public void onCouponInfoSuccess(CouponInfoItem couponInfoItem, VideoItem videoItem, MealItem mealItem) {
        isSetting = true;
        this.couponInfoItem = couponInfoItem;
        this.videoItem = videoItem;
        this.mealItem = mealItem;
        // Only an is_start of "1" counts as open; any other value shows the off icon.
        if(couponInfoItem.getIs_start().equals("1")){
            isOpen = true;
            iv_open.setImageResource(R.drawable.img_couponsetting_on);
        }else{
            isOpen = false;
            iv_open.setImageResource(R.drawable.img_couponsetting_off);
        }
    }

    /**
     * No setting exists yet, so the switch is reset to off and later taps show a toast instead of
     * sending a request.
     */
    @Override
    public void onNotCouponInfo() {
        isSetting = false;
        isOpen = false;
        iv_open.setImageResource(R.drawable.img_couponsetting_off);
    }

    @Override
    public void onCouponInfoTokenError() {
        // Opens the login screen only while the network is up; otherwise it shows the
        // no-connection toast.
        if (UIUtils.isNetworkAvailable()) {
            Intent login_intent = new Intent(this,LoginActivity.class);
            startActivity(login_intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onCouponSwitchSuccess(String status) {
        // Status "1" means on; any other status turns the icon off.
        if(status.equals("1")){
            isOpen = true;
            iv_open.setImageResource(R.drawable.img_couponsetting_on);
        }else{
            isOpen = false;
            iv_open.setImageResource(R.drawable.img_couponsetting_off);
        }
    }

    @Override
    public void onCouponSwitchTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent login_intent = new Intent(this,LoginActivity.class);
            startActivity(login_intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
