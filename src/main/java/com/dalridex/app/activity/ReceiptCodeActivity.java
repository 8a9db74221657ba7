/*
 * Collects a mobile number, name and company name for a receipt-code application and sends them
 * through ApplyCompanyModel, which answers through the ApplyCompanyListener callbacks this
 * activity implements. onCreate reads the saved user token from shared preferences before initView
 * wires the buttons, so the token is set before any submit can happen. A submit checks the network
 * first, then each field in turn, and sends the request only when all three are non-blank. Success
 * closes the screen; a token error opens the login screen when the network is up.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.listener.ApplyCompanyListener;
import com.dalridex.app.model.ApplyCompanyModel;
import com.dalridex.app.model.impl.ApplyCompanyModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 收款码申请：填写手机号、姓名、公司名称后提交
 */
public class ReceiptCodeActivity extends BaseActivity implements View.OnClickListener, ApplyCompanyListener {

    private ImageView iv_back;//返回键
    private EditText et_mobile, et_name, et_company;//手机号//姓名//公司名称
    private TextView tv_submit;//提交

    private String userToken;//用户token

    private ApplyCompanyModel applyCompanyModel;//model层

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_code);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);//状态栏相关设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);//填加到activity管理

        //SharedPreferences初始化
        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        // An empty string is the fallback when no token was saved, so the request is still built,
        // with an empty userToken value.
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");

        // The model is created before initView so it exists by the time the submit button can be
        // tapped.
        applyCompanyModel = new ApplyCompanyModelImpl();

        initView();//初始化view
    }

    /**
     * 初始化view
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.receiptcode_iv_back);
        et_mobile = (EditText) findViewById(R.id.receiptcode_et_mobile);
        et_name = (EditText) findViewById(R.id.receiptcode_et_name);
        et_company = (EditText) findViewById(R.id.receiptcode_et_company);
        tv_submit = (TextView) findViewById(R.id.receiptcode_tv_submit);

        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.receiptcode_iv_back://返回键
                onBackPressed();
                break;
            case R.id.receiptcode_tv_submit://提交申请
                // The network is checked before the fields, so with no connection the user sees
                // the not-connected toast even when every field is empty.
                if (UIUtils.isNetworkAvailable()) {
                    String mobile = et_mobile.getText().toString().trim();
                    String name = et_name.getText().toString().trim();
                    String company = et_company.getText().toString().trim();

                    // Fields are checked in on-screen order and only the first blank one is
                    // reported; because of the trim above, input made only of spaces counts as
                    // blank.
                    if (StringUtils.isBlank(mobile)) {
                        UIUtils.showToast("请输入手机号");
                    } else if (StringUtils.isBlank(name)) {
                        UIUtils.showToast("请输入姓名");
                    } else if (StringUtils.isBlank(company)) {
                        UIUtils.showToast("请输入公司名称");
                    } else {
                        // These keys are the request parameter names; note the company field is
                        // sent as companyName.
                        Map<String, String> params = new HashMap<>();
                        params.put("userToken", userToken);
                        params.put("mobile", mobile);
                        params.put("name", name);
                        params.put("companyName", company);
                        // The answer comes back later through onApplyCompanySuccess or
                        // onApplyCompanyTokenError, with this activity as the listener.
                        applyCompanyModel.getApplyCompany(params, this);//model层提交申请
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    /**
     * 申请成功
     */
    @Override
    public void onApplyCompanySuccess() {
        UIUtils.showToast("提交成功，等待后台审核");
        // Finishing returns the user to the previous screen once the application has been accepted
        // for review.
        this.finish();
    }

    /**
     * 申请失败,token错误
     */
    @Override
    public void onApplyCompanyTokenError() {
        // Login opens only when the network works; otherwise there is just a toast. This activity
        // is not finished, so it stays on the back stack under the login screen.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(ReceiptCodeActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
