/*
 * First step of a password reset: the user enters a phone number, requests a verification code,
 * and moves on with both values. Tapping the code button validates the number, asks LoginCodeModel
 * to send the code, and locks the button behind a 60-second countdown. Submitting validates the
 * fields again and passes them as extras to ResetPsdActivity. The code is not checked on this
 * screen, and onLoginCodeSuccess only writes a log entry.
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

import com.dalridex.app.listener.LoginCodeListener;
import com.dalridex.app.model.LoginCodeModel;
import com.dalridex.app.model.impl.LoginCodeModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.MyCountTimer;
import com.jaeger.library.StatusBarUtil;

import org.apache.commons.lang3.StringUtils;

public class ForgetPsdActivity extends BaseActivity implements View.OnClickListener,LoginCodeListener{
    private ImageView iv_back;
    private EditText et_user,et_code;
    private TextView tv_code,tv_next;
    /**
     * Seconds left on the countdown. onTick lowers it and onFinish puts it back to 60, while the
     * timer's own length is fixed at construction as 60 * 1000 ms.
     */
    private int countDownNumber=60;
    private MyCountTimer myCountTimer;

    private LoginCodeModel loginCodeModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psd);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.activity_new_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        loginCodeModel=new LoginCodeModelImpl();

        initView();
    }
    private void initView(){
        iv_back=(ImageView)findViewById(R.id.forget_iv_back);
        et_user=(EditText) findViewById(R.id.forget_et_account);
        et_code=(EditText) findViewById(R.id.forget_et_code);
        tv_code=(TextView) findViewById(R.id.forget_tv_code);
        tv_next=(TextView) findViewById(R.id.forget_tv_submit);

        UIUtils.setEditTextInhibitInputSpeChat(et_user);
        UIUtils.setEditTextInhibitInputSpeChat(et_code);
        // Ticks once a second for 60000 ms, and onFinish re-enables the code button that the click
        // handler disabled.
        myCountTimer=new MyCountTimer(countDownNumber * 1000, 1000L, tv_code, "验证码") {
            @Override
            public void onFinish() {
                super.onFinish();
                countDownNumber = 60;
                tv_code.setText("验证码");
                tv_code.setEnabled(true);
                tv_code.setClickable(true);
            }
            @Override
            public void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                // The guard stops the counter at 0 instead of letting it go negative.
                if (countDownNumber >= 1) {
                    countDownNumber = countDownNumber - 1;
                }
            }
        };
        iv_back.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from touching the views after the
        // screen is gone, and the field is nulled afterwards.
        if(myCountTimer!=null){
            myCountTimer.cancel();
            myCountTimer=null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forget_iv_back:
                onBackPressed();
                break;
            case R.id.forget_tv_code:
                if(UIUtils.isNetworkAvailable()){
                    String phone=et_user.getText().toString().trim();
                    if(StringUtils.isNotBlank(phone)){
                        // A non-blank number that isPhone rejects falls through with no request,
                        // no toast, and the button left enabled.
                        if(UIUtils.isPhone(phone)){
                            loginCodeModel.getLoginCode(phone,this);

                            // The button is disabled right after the request, so a code cannot be
                            // requested again until onFinish restores it.
                            tv_code.setEnabled(false);
                            tv_code.setClickable(false);

                            myCountTimer.start();
                        }
                    }else{
                        UIUtils.showToast("请输入手机号");
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.forget_tv_submit:
                if(UIUtils.isNetworkAvailable()){
                    String phone=et_user.getText().toString().trim();
                    String code=et_code.getText().toString().trim();

                    if(StringUtils.isNotBlank(phone)){
                        if(UIUtils.isPhone(phone)){
                            if(StringUtils.isNotBlank(code)){
                                // Both values go forward as the extras "account" and "code". A
                                // number that isPhone rejects falls through here without any
                                // message, as in the code branch.
                                Intent intent=new Intent(ForgetPsdActivity.this,ResetPsdActivity.class);
                                intent.putExtra("account",phone);
                                intent.putExtra("code",code);
                                startActivity(intent);
                            }else {
                                UIUtils.showToast("请输入验证码");
                            }
                        }
                    }else{
                        UIUtils.showToast("请输入手机号");
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    public void onLoginCodeSuccess() {
        UIUtils.setLogInfo("logincode","success");
    }
}
