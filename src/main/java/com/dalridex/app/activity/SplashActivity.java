/*
 * Splash screen that secures runtime permissions, then checks a stored token and routes to
 * TabMainActivity or LoginActivity. Control runs onCreate, initPermission, then either straight to
 * initData or through the system request and onRequestPermissionsResult. initData waits 1.5
 * seconds on a Timer and calls checkToken, whose model reports back through onSuccess or onError.
 * A denial opens a dialog leading to the app's settings page; returning from it lands in
 * onActivityResult, which re-runs initPermission. onDestroy cancels the pending timer and
 * dismisses the dialog.
 */
package com.dalridex.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.listener.CheckTokenListener;
import com.dalridex.app.model.CheckTokenModel;
import com.dalridex.app.model.impl.CheckTokenModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements CheckTokenListener {
    /**
     * One request code is shared by every permission request, so a single case in
     * onRequestPermissionsResult handles all of them.
     */
    public static final int REQUEST_CODE_ASK_EXTER = 2001;
    private ImageView iv_bg;
    private CheckTokenModel checkTokenModel;
    private Timer timer;
    private Dialog permissionDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);

        checkTokenModel = new CheckTokenModelImpl();
        initView();
        initPermission();
    }

    /**
     * 加载界面
     */
    private void initView() {
        iv_bg = (ImageView) findViewById(R.id.splash_iv_bg);
        UIUtils.setNetImg(this, R.drawable.img_splash_bg, iv_bg, R.drawable.img_splash_bg, R.drawable.img_splash_bg, false, false);
    }

    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            timer = new Timer();
            // TimerTask runs on the Timer's own thread, so checkToken and the model call start off
            // the main thread after a 1500 ms delay.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkToken();
                }
            }, 1500);
        } else {
            // Offline here, only a toast is shown and no token check is scheduled.
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 校验token是否有效，如有效则自动登陆
     */
    private void checkToken() {
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        // With no saved token the empty-string default is sent as userToken.
        String token = sps.getString(ConstantUtil.SPS_TOKEN, "");
        // Network is rechecked because it may drop during the delay; if it is down, nothing is
        // sent and no callback follows.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("userToken", token);
            checkTokenModel.getCheckToken(requestMap, this);
        }
    }

    /**
     * 初始化权限
     */
    private void initPermission() {
        // Below Android M permissions are granted at install, so the flow goes directly to
        // initData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int phoneState = ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE);
            if (write != PackageManager.PERMISSION_GRANTED) {
                if (phoneState != PackageManager.PERMISSION_GRANTED) {
                    // Only missing permissions are requested: for example, storage granted but
                    // phone state denied takes the branch asking for READ_PHONE_STATE alone.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_ASK_EXTER);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_EXTER);
                }
            } else {
                if (phoneState != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_ASK_EXTER);
                } else {
                    initData();
                }
            }

        } else {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_EXTER:
                if (grantResults.length > 0) {
                    boolean isAccess = true;
                    // Every entry must be granted; a single denial anywhere sets isAccess false.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isAccess = false;
                        }
                    }
                    if (isAccess) {
                        initData();
                    } else {
                        showPermissionDialog();
                    }
                } else {
                    // An empty result array means the request was interrupted; the code proceeds
                    // to initData rather than asking again.
                    initData();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 显示权限说明对话框
     */
    private void showPermissionDialog() {
        permissionDialog = new Dialog(this, R.style.dialog);
        permissionDialog.setCanceledOnTouchOutside(true);
        View contentView = View.inflate(this, R.layout.dialog_activity_splash_permission, null);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.permission_dialog_tv_cancel);
        TextView tv_positive = (TextView) contentView.findViewById(R.id.permission_dialog_tv_positive);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                // Cancelling leaves the splash without permissions.
                onBackPressed();
            }
        });
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens the details page for the fixed package name "cjjx.app"; the result is
                // handled in onActivityResult.
                Uri uri = Uri.fromParts("package", "cjjx.app", null);
                intent.setData(uri);
                startActivityForResult(intent, 0);
            }
        });
        permissionDialog.setContentView(contentView);
        permissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code and result are ignored: any return, including from settings, re-runs the
        // permission check, which may prompt again or reach initData.
        initPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a still-pending token check from running after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void onSuccess(String token) {
        //存储token
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sps.edit();
        // The token returned by the check replaces the stored one, so the next launch validates
        // the newer value.
        editor.putString(ConstantUtil.SPS_TOKEN, token);
        editor.apply();

        //自动登陆成功，跳到TabMainActivity
        if (UIUtils.isNetworkAvailable()) {
            // finish removes the splash from the back stack so Back from the main screen does not
            // return here.
            startActivity(new Intent(this, TabMainActivity.class));
            finish();
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onError() {
        if (UIUtils.isNetworkAvailable()) {
            // Any failed check sends the user to LoginActivity, unless offline, where only a toast
            // is shown.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
