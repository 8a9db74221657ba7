/*
 * Lets a user set a new password using the phone number and verification code passed in as the
 * intent extras "account" and "code". A submit runs four checks in order: new password present,
 * confirmation present, both equal, and network up. Only when all pass is a map with phoneNumber,
 * newPassWord and code sent to ResetPsdModelImpl, with this activity as the listener. The model
 * answers through onResetPsdSuccess or onResetPsdTokenError, and each opens LoginActivity when the
 * network is available.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.listener.ResetPsdListener;
import com.dalridex.app.model.ResetPsdModel;
import com.dalridex.app.model.impl.ResetPsdModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 重置密码页面
 */
public class ResetPsdActivity extends BaseActivity implements View.OnClickListener,ResetPsdListener{
    /** 返回按钮 */
    private ImageView iv_back;
    /** 输入密码 */
    private EditText et_psd1;
    /** 确认密码 */
    private EditText et_psd2;
    /** 提交按钮 */
    private TextView tv_submit;
    /** 手机号 */
    private String account;
    /** 验证码 */
    private String code;

    /**
     * Created in onCreate before initView, so it exists before any submit click can reach it.
     */
    private ResetPsdModel resetPsdModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psd);
        /** 沉浸状态栏 */
        StatusBarUtil.setColor(this,
                getResources().getColor(R.color.color_white), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(this);
        resetPsdModel = new ResetPsdModelImpl();
        Intent intent = getIntent();
        // getStringExtra gives null for a missing extra; both values are stored as read and put
        // into the request map unchanged.
        account = intent.getStringExtra("account");
        code = intent.getStringExtra("code");
        initView();
    }

    private void initView() {
        iv_back = (ImageView)findViewById(R.id.resetpsd_iv_back);
        et_psd1 = (EditText)findViewById(R.id.resetpsd_et_psd1);
        et_psd2 = (EditText)findViewById(R.id.resetpsd_et_psd2);
        tv_submit = (TextView)findViewById(R.id.resetpsd_tv_submit);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.resetpsd_iv_back:
                onBackPressed();
                break;
            case R.id.resetpsd_tv_submit:
                // Both inputs are trimmed first, so "abc " and "abc" count as equal, and a field
                // holding only spaces fails the blank check.
                String newPsd = et_psd1.getText().toString().trim();
                String confirmPsd = et_psd2.getText().toString().trim();
                // The nested checks report only the first rule that fails: an empty new password
                // shows its toast even if the confirmation is also empty or different.
                if (StringUtils.isNotBlank(newPsd)){
                    if (StringUtils.isNotBlank(confirmPsd)){
                        if (newPsd.equals(confirmPsd)){
                            if (UIUtils.isNetworkAvailable()){
                                Map<String,String> map = new HashMap<>();
                                map.put("phoneNumber", account);
                                map.put("newPassWord", newPsd);
                                map.put("code", code);
                                // The outcome does not come back as a return value but through one
                                // of the two ResetPsdListener callbacks below.
                                resetPsdModel.getResetPsd(map,this);
                            }else {
                                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                            }
                        }else {
                            UIUtils.showToast("两次密码不一致");
                        }
                    }else {
                        UIUtils.showToast("请输入确认密码");
                    }
                }else {
                    UIUtils.showToast("请输入新密码");
                }
                break;
            default:
        }
    }

    @Override
    public void onResetPsdSuccess() {
        // The success toast and the move to LoginActivity happen only while the network is up;
        // offline, only the not-connected toast shows and this screen stays.
        if (UIUtils.isNetworkAvailable()){
            UIUtils.showToast("修改成功");
            startActivity(new Intent(this, LoginActivity.class));
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onResetPsdTokenError() {
        // A token error opens LoginActivity with no toast, again only when the network is
        // available.
        if (UIUtils.isNetworkAvailable()){
            startActivity(new Intent(ResetPsdActivity.this, LoginActivity.class));
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

}
