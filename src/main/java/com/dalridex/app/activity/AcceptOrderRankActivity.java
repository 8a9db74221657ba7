/*
 * Shows a store's points-activity web page inside a WebView, using the session values the app
 * keeps in shared preferences. onCreate reads the token, shop id, user name and user id, then
 * initView configures the WebView and loads a page URL built from them. A loading overlay stays up
 * from the first request until a page finishes while the device reports a network. The only native
 * control is a back icon that leaves the screen.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cjjx.app.R;

import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

/**
 * The back icon is the only view wired to this activity as click listener; the WebView handles
 * every other interaction itself.
 */
public class AcceptOrderRankActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private WebView wv_h5;
    private LinearLayout ll_loading;

    /**
     * These four fields are filled once in onCreate, before initView builds the page URL from
     * them. A missing preference key yields an empty string, never null, so the URL then carries
     * an empty parameter.
     */
    private String userToken = "";
    private String sid = "";
    private String storeName = "";
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_order_rank);
        // The status bar is painted transparent. From API 23 on, the content is also laid out
        // beneath it with dark status-bar icons, because the light-status-bar flag exists only
        // from that level.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_transparent), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken = sps.getString(ConstantUtil.SPS_TOKEN, "");
        sid = sps.getString(ConstantUtil.SPS_SHOPID, "");
        storeName = sps.getString(ConstantUtil.SPS_UERNAME, "");
        uid = sps.getString(ConstantUtil.SPS_USERID, "");
        initView();
    }

    private void initView(){
        iv_back = findViewById(R.id.acceptorderrank_iv_back);
        wv_h5 = findViewById(R.id.acceptorderrank_wv_h5);
        ll_loading = findViewById(R.id.acceptorderrank_ll_loading);

        // The overlay is made visible before any load starts and only onPageFinished can hide it,
        // so it covers the blank WebView while the first page is fetched.
        ll_loading.setVisibility(View.VISIBLE);

        WebSettings settings = wv_h5.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(false);
        settings.setSavePassword(false); //不记住密码
        settings.setSaveFormData(false); //不记住表单数据
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setDomStorageEnabled(true); //打开本地缓存提供的支持
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setBuiltInZoomControls(false);

        // setMediaPlaybackRequiresUserGesture is only called on API 17 and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setPluginState(WebSettings.PluginState.ON);

        wv_h5.requestFocusFromTouch();
        wv_h5.setDrawingCacheEnabled(true);
        wv_h5.setVerticalScrollBarEnabled(false);
        wv_h5.setHorizontalScrollBarEnabled(false); //水平不显示
        wv_h5.setVerticalScrollbarOverlay(false);
        wv_h5.setHorizontalScrollbarOverlay(false);

        wv_h5.setWebChromeClient(new WebChromeClient());
        wv_h5.setWebViewClient(new WebViewClient(){
            // Every navigation the page starts is loaded again into this same WebView, so tapped
            // links stay inside the activity rather than going to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page hides the overlay only when the network is up. If the device is
                // offline when loading ends, the overlay stays visible over whatever was rendered.
                if(UIUtils.isNetworkAvailable()){
                    ll_loading.setVisibility(View.GONE);
                }else{
                    ll_loading.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时不继续加载
                handler.cancel();
                WebSettings settings = view.getSettings();
                settings.setJavaScriptEnabled(true);
            }
        });
        // Query order is sid, storename, uid, token, with the values exactly as read in onCreate;
        // the page goes to the server that OkhttpUtil.toServer names, as every request does.
        wv_h5.loadUrl(OkhttpUtil.toServer("https://wap.store-portal.example/store/activity/integral?sid=" + sid + "&storename=" + storeName +
                "&uid=" + uid + "&token=" + userToken));

        iv_back.setOnClickListener(this);
    }

    /**
     * The back icon calls onBackPressed, so it leaves the screen exactly as the system back key
     * would.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.acceptorderrank_iv_back:
                onBackPressed();
                break;
        }
    }
}
