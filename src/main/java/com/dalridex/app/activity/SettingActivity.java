/*
 * Settings screen with two switches, voice prompts and the mobile-network update option, kept in
 * shared preferences under SPS_AUDIO and SPS_ISWIFIUPDATE and treated as on when never stored.
 * initView reads both values into fields and sets the matching icons. onClick flips a switch's
 * icon and its stored value together. Logging out clears the stored token, posts "user_exit" on
 * EventBus, opens LoginActivity and finishes this screen; like the about page, it is allowed only
 * while the network is available.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.EventItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    /** 返回图标 */
    private ImageView iv_back;
    /** 语音提示开关 */
    private ImageView iv_switch;
    /** 关于我们 */
    private RelativeLayout rl_aboutus;
    /** 退出登陆 */
    private TextView tv_exit;
    /** 语音播报选项是否是开着的 */
    private boolean isAudio;
    /** 移动网络是否更新开关 */
    private ImageView iv_wifiUpdate;
    /** 移动网络是否更新 */
    private boolean isWifiUpdate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        /** 沉浸状态栏 */
        StatusBarUtil.setColor(this,
                getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        iv_back = (ImageView)findViewById(R.id.setting_iv_back);
        iv_switch = (ImageView)findViewById(R.id.setting_iv_switch);
        rl_aboutus = (RelativeLayout)findViewById(R.id.setting_rl_aboutus);
        tv_exit = (TextView)findViewById(R.id.setting_tv_exit);
        iv_wifiUpdate = (ImageView) findViewById(R.id.setting_iv_wifiupdate);
        /** 获取sharedPreferences对象 */
        SharedPreferences sharedPreferences = this.getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        // The default of true means the switches show as on until the user first changes them.
        isAudio = sharedPreferences.getBoolean(ConstantUtil.SPS_AUDIO,true);
        if (isAudio){
            iv_switch.setImageResource(R.drawable.img_setting_switch_on);
        }else {
            iv_switch.setImageResource(R.drawable.img_setting_switch_off);
        }
        isWifiUpdate = sharedPreferences.getBoolean(ConstantUtil.SPS_ISWIFIUPDATE,true);
        if (isWifiUpdate){
            iv_wifiUpdate.setImageResource(R.drawable.img_setting_switch_on);
        }else {
            iv_wifiUpdate.setImageResource(R.drawable.img_setting_switch_off);
        }
        iv_back.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        iv_wifiUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An editor is created on every click, the back button included, but it writes only when
        // apply is called in the switch and exit branches.
        SharedPreferences sharedPreferences = this.getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        /** 创建编辑器 */
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (view.getId()){
            case R.id.setting_iv_back:
                onBackPressed();
                break;
            case R.id.setting_iv_wifiupdate:
                // This switch flips its cached field, so the field must match the stored value;
                // only initView and this branch set it.
                if (isWifiUpdate){
                    isWifiUpdate = false;
                    iv_wifiUpdate.setImageResource(R.drawable.img_setting_switch_off);
                }else {
                    isWifiUpdate = true;
                    iv_wifiUpdate.setImageResource(R.drawable.img_setting_switch_on);
                }
                editor.putBoolean(ConstantUtil.SPS_ISWIFIUPDATE,isWifiUpdate);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so later reads in this process see the new value.
                editor.apply();
                break;
            case R.id.setting_iv_switch:
                // This switch first rereads the stored value, so the new state is the opposite of
                // what is stored, whatever the field held.
                isAudio = sharedPreferences.getBoolean(ConstantUtil.SPS_AUDIO,true);
                if (isAudio){
                    isAudio = false;
                    iv_switch.setImageResource(R.drawable.img_setting_switch_off);
                    editor.putBoolean(ConstantUtil.SPS_AUDIO,false);
                }else {
                    isAudio = true;
                    iv_switch.setImageResource(R.drawable.img_setting_switch_on);
                    editor.putBoolean(ConstantUtil.SPS_AUDIO,true);
                }
                editor.apply();
                break;
            case R.id.setting_rl_aboutus:
                if (UIUtils.isNetworkAvailable()){
                    startActivity(new Intent(this, AboutusActivity.class));
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.setting_tv_exit:
                if (UIUtils.isNetworkAvailable()){
                    /** 清除userToken */
                    editor.putString(ConstantUtil.SPS_TOKEN,"");
                    editor.apply();
                    /** 发送退出消息 */
                    EventItem eventItem = new EventItem("user_exit");
                    // The message is posted only after the token is cleared, so a subscriber that
                    // reads preferences when it arrives already sees the empty token.
                    EventBus.getDefault().post(eventItem);

                    /** 跳转登陆页面 */
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }else {
                    // Offline, logout does nothing but show the toast, and the stored token is
                    // kept.
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
        }
    }
}
