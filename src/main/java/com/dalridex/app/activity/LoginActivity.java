/*
 * Login screen that checks the account and password are non-blank and the network is up, then
 * hands both to LoginModel, which answers through the LoginListener callbacks implemented here. On
 * success the token and the account of that request are saved to SharedPreferences. A "user_exit"
 * event is then posted on EventBus before the main tab page opens and this activity finishes. Back
 * goes to UILApplication's exit instead of returning to an earlier screen.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.LoginListener;
import com.dalridex.app.model.LoginModel;
import com.dalridex.app.model.impl.LoginModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginListener {
    /** 账号（手机号） */
    private EditText et_account;
    /** 密码 */
    private EditText et_psd;
    /** 登录按钮 */
    private TextView tv_login;
    /** 忘记密码 */
    private TextView tv_forget;
    /** 本次登录的账号 */
    private String account;

    /**
     * Created in onCreate; it is the only path that sends a login request, with this activity as
     * the listener.
     */
    private LoginModel loginModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        /** 沉浸状态栏 */
        StatusBarUtil.setColor(this, getResources().getColor(R.color.activity_new_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        loginModel = new LoginModelImpl();
        initView();
    }

    private void initView() {
        et_account = (EditText) findViewById(R.id.login_et_account);
        et_psd = (EditText) findViewById(R.id.login_et_psd);
        tv_login = (TextView) findViewById(R.id.login_tv_login);
        tv_forget = (TextView) findViewById(R.id.login_tv_forget);
        tv_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv_login:
                String mobile = et_account.getText().toString().trim();
                String password = et_psd.getText().toString().trim();
                // Checks run in the order account, password, network, so an empty account is
                // reported first even when the password is also empty; inputs are trimmed, so "  "
                // counts as blank.
                if (StringUtils.isNotBlank(mobile)) {
                    if (StringUtils.isNotBlank(password)) {
                        if (UIUtils.isNetworkAvailable()) {
                            // Remembered only once a request is really sent, so onLoginSuccess
                            // saves the mobile that produced the token, not whatever the field
                            // holds by then.
                            account = mobile;
                            Map<String, String> map = new HashMap<>();
                            map.put("mobile", mobile);
                            map.put("password", password);
                            // 结果通过下面的 LoginListener 回调返回
                            loginModel.login(map, this);
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    } else {
                        UIUtils.showToast("请输入密码");
                    }
                } else {
                    UIUtils.showToast("请输入账号");
                }
                break;
            case R.id.login_tv_forget:
                startActivity(new Intent(this, ForgetPsdActivity.class));
                break;
            default:
        }
    }

    @Override
    public void onLoginSuccess(String token) {
        /** 存储token和账号 */
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sps.edit();
        editor.putString(ConstantUtil.SPS_TOKEN, token);
        editor.putString(ConstantUtil.SPS_ACCOUNT, account);
        // apply writes to disk in the background, but the new values are visible at once to later
        // reads of the same preferences in this process, so the main page can read the token
        // straight away.
        editor.apply();

        /** 关闭token失效前留下的主页面 */
        EventBus.getDefault().post(new EventItem("user_exit"));

        /** 跳转主页面 */
        startActivity(new Intent(this, TabMainActivity.class));
        // Finishing removes the login page from the back stack, so back from the main page does
        // not land here.
        finish();
    }

    /**
     * 返回键退出应用，不回到token失效的页面
     */
    @Override
    public void onBackPressed() {
        UILApplication.getInstance().exit();
    }

    @Override
    public void onLoginError() {
        // 提示已由model显示，停留在登录页面
    }
}
