/*
 * Shows the user agreement text held in the layout, under a white status bar with dark icons, with
 * a back button that calls onBackPressed.
 */
package com.dalridex.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cjjx.app.R;

import com.dalridex.app.utils.UILApplication;
import com.jaeger.library.StatusBarUtil;

/**
 * 用户协议页面（文字写在布局里）
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {
    /** 返回按钮 */
    private ImageView iv_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        /** 沉浸状态栏 */
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Registered with the application's activity list in the same way as the other screens.
        UILApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.useragreement_iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.useragreement_iv_back:
                onBackPressed();
                break;
            // The default branch does nothing, since the back button is the only view given this
            // listener.
            default:
        }
    }
}
