/*
 * Looks up a package by the verification code typed into a search field, shows the first match and
 * opens the order screen for it. Pressing the keyboard's search action sends the trimmed code
 * through SearchPackageModel. onSearchPackageSuccess then fills the info card and stores
 * bargain_id, and tapping the card passes the displayed code and bargain_id to
 * PackageOrderActivity. A token error opens LoginActivity when the network is available.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.SearchPackageItem;
import com.dalridex.app.listener.SearchPackageListener;
import com.dalridex.app.model.SearchPackageModel;
import com.dalridex.app.model.impl.SearchPackageModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 套餐验证
 */
public class PackageVerifyActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, SearchPackageListener {
    /**
     * Read once in onCreate from shared preferences, defaulting to an empty string, and sent with
     * each search.
     */
    private String userToken;

    private ImageView iv_back;
    private EditText et_search;
    private LinearLayout ll_info;
    private TextView tv_infoName;
    private TextView tv_infoTime;
    private TextView tv_infoCode;

    private SearchPackageModel searchPackageModel;

    /**
     * Taken from the first search result and cleared to null by an empty search; sent along when
     * the info card is tapped.
     */
    private String bargain_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_verify);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg),0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        userToken = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");
        searchPackageModel = new SearchPackageModelImpl();
        initView();
    }

    private void initView(){
        iv_back = findViewById(R.id.packageverify_iv_back);
        et_search = findViewById(R.id.packageverify_et_search);
        ll_info = findViewById(R.id.packageverify_ll_info);
        tv_infoName = findViewById(R.id.packageverify_tv_infoname);
        tv_infoTime = findViewById(R.id.packageverify_tv_infotime);
        tv_infoCode = findViewById(R.id.packageverify_tv_infocode);

        // The card stays hidden, and so cannot be tapped, until a search returns at least one
        // package.
        ll_info.setVisibility(View.GONE);

        iv_back.setOnClickListener(this);
        et_search.setOnEditorActionListener(this);
        ll_info.setOnClickListener(this);
    }

    /**
     * Does no network check of its own; onEditorAction checks before calling it.
     */
    private void searchCode(String searchCode){
        Map<String, String> map = new HashMap<>();
        map.put("userToken", userToken);
        map.put("code", searchCode);
        searchPackageModel.searchPackage(map, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.packageverify_iv_back:
                onBackPressed();
                break;
            case R.id.packageverify_ll_info:
                if(UIUtils.isNetworkAvailable()){
                    Intent intent = new Intent(PackageVerifyActivity.this, PackageOrderActivity.class);
                    // The code comes from the displayed text, which is the code the server
                    // returned, not what was typed.
                    intent.putExtra("code", tv_infoCode.getText().toString());
                    intent.putExtra("bargain_id", bargain_id);
                    startActivity(intent);
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(v.getId() == R.id.packageverify_et_search){
            // Only the search action from et_search triggers a lookup; input that trims to an
            // empty string shows a toast instead.
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                if(StringUtils.isNotBlank(et_search.getText().toString().trim())){
                    if(UIUtils.isNetworkAvailable()){
                        searchCode(et_search.getText().toString().trim());
                    }else {
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }else {
                    UIUtils.showToast("请输入套餐验证码");
                }
            }
        }
        // Returning false lets the editor's default handling of the action also run.
        return false;
    }

    @Override
    public void onSearchPackageSuccess(List<SearchPackageItem> list_searchPackage) {
        // Only the first item of the result is shown, even when more are returned.
        if(list_searchPackage != null && list_searchPackage.size() > 0){
            ll_info.setVisibility(View.VISIBLE);
            tv_infoName.setText(list_searchPackage.get(0).getTitle());
            // payTime is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as year.month.day
            // with no leading zeros on month and day, then two spaces and the hour and minute.
            tv_infoTime.setText(UIUtils.date2Str(UIUtils.formatDate(list_searchPackage.get(0).getPayTime(), "yyyy-MM-dd HH:mm:ss").getTime(), "yyyy.M.d  HH:mm"));
            tv_infoCode.setText(list_searchPackage.get(0).getCode());
            bargain_id = list_searchPackage.get(0).getBargain_id();
        }else {
            // An empty or null result hides the card and clears bargain_id, so an earlier match
            // can no longer be opened.
            ll_info.setVisibility(View.GONE);
            bargain_id = null;
            UIUtils.showToast("没有套餐信息");
        }
    }

    @Override
    public void onSearchPackageTokenError() {
        // An expired token opens LoginActivity only when the network is available; otherwise it
        // shows a toast.
        if(UIUtils.isNetworkAvailable()){
            startActivity(new Intent(PackageVerifyActivity.this, LoginActivity.class));
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
