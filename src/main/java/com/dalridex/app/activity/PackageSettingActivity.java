/*
 * Shows the store's package list and lets the user share, open, enable or disable, pin or add
 * packages. onCreate builds the three models and calls initView, which wires the refresh layout
 * and adapter and then requests store info and the first page of packages. Results come back
 * through the list, set and store-info listener callbacks this class implements. Row actions
 * arrive as EventBus EventItem messages, so the activity registers in onStart and unregisters in
 * onDestroy. list_packages is the one list shared with PackageListAdapter, and isRefresh and
 * isLoadMore tell initData and the list callbacks which kind of request is in flight.
 */
package com.dalridex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.PackageListAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.PackageListItem;
import com.dalridex.app.domain.StoreInfoItem;
import com.dalridex.app.listener.PackageListListener;
import com.dalridex.app.listener.PackageSetListener;
import com.dalridex.app.listener.StoreInfoListener;
import com.dalridex.app.model.PackageListModel;
import com.dalridex.app.model.PackageSetModel;
import com.dalridex.app.model.StoreInfoModel;
import com.dalridex.app.model.impl.PackageListModelImpl;
import com.dalridex.app.model.impl.PackageSetModelImpl;
import com.dalridex.app.model.impl.StoreInfoModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 套餐设置
 */
public class PackageSettingActivity extends BaseActivity implements View.OnClickListener, PackageListListener, PackageSetListener, StoreInfoListener {
    /**
     * Read once in onCreate from shared preferences, defaulting to an empty string, and sent as
     * userToken with every request made here.
     */
    private String userToken;

    private ImageView iv_back;
    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;
    private TextView tv_add;   //添加套餐
    private ImageView iv_none;
    private TextView tv_none;
    private LinearLayout ll_loading;

    /**
     * The same instance is handed to PackageListAdapter in initView, so it is only changed in
     * place with clear and add, each followed by a notify call; assigning a new list would leave
     * the adapter showing the old rows.
     */
    private List<PackageListItem> list_packages;
    private PackageListAdapter packageListAdapter;

    /**
     * Page number sent to the server; initData sets it to 1 on refresh or adds 1 on load-more, and
     * onPackageListSuccess puts it back to 1.
     */
    private int currentPage = 1;
    /**
     * Sent as perPage and also compared with the list size in onPackageListSuccess to decide
     * whether the load-more footer is shown.
     */
    private final int PAGECOUNT = 100;
    /**
     * Set by the pull-to-refresh listener and cleared by whichever of onPackageListSuccess,
     * onPackageListListError or the offline branch of initData runs next, so finishRefresh is
     * called once per refresh.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    private PackageListModel packageListModel;
    private PackageSetModel packageSetModel;
    private StoreInfoModel storeInfoModel;

    /**
     * Kept as a field so toAddPackage and onDestroy can dismiss the dialog that
     * showAddPackageDialog last created.
     */
    private Dialog addPackageDialog;

    /**
     * Null until onStoreInfoSuccess delivers a result; the share title and thumbnail fall back
     * when it is still null.
     */
    private StoreInfoItem storeInfoItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_setting);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg),0);
        // The light status bar flag exists only from API 23 (M), so older devices keep just the
        // color set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        userToken = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");
        packageListModel = new PackageListModelImpl();
        packageSetModel = new PackageSetModelImpl();
        storeInfoModel = new StoreInfoModelImpl();
        list_packages = new ArrayList<>();
        // Must run after the models and list_packages exist, because it passes the list to the
        // adapter and immediately starts both network requests.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity returns to the foreground, and registering an
        // already registered subscriber makes EventBus throw, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * With no threadMode given EventBus uses its default posting-thread delivery, so the view and
     * adapter calls below rely on the events being posted from the main thread.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem){
        //套餐列表分享
        if(eventItem.getMsg().equals("packagelist_share")){
            int pos = eventItem.getPos();
            // The hint carries the package id that is appended to the share link as meal_id.
            String packageId = eventItem.getHint();
            if(pos >= 0 && pos < list_packages.size()){
                // Uses the package's own share title when it is not blank; otherwise the title is
                // the store name plus a fixed suffix, with the name replaced by an empty string if
                // store info has not arrived yet.
                if(StringUtils.isNotBlank(list_packages.get(pos).getShare_title())){
                    showShareDialog(list_packages.get(pos).getShare_title(), list_packages.get(pos).getTitle(), "https://wapv2.example/store/bargain/index?meal_id=" + packageId);
                }else {
                    showShareDialog((storeInfoItem != null ? storeInfoItem.getStoreName() : "") +  "众多套餐，等你来砍价！", list_packages.get(pos).getTitle(), "https://wapv2.example/store/bargain/index?meal_id=" + packageId);
                }
            }
        }
        //套餐列表详情
        else if(eventItem.getMsg().equals("packagelist_item_info")){
            int pos = eventItem.getPos();
            if(pos >= 0 && pos < list_packages.size()){
                Intent intent = new Intent(this, PackageInfoActivity.class);
                intent.putExtra("packageId", list_packages.get(pos).getId());
                startActivity(intent);
            }
        }
        //套餐列表状态设置
        else if(eventItem.getMsg().equals("packagelist_item_open")){
            int pos = eventItem.getPos();
            if(pos >= 0 && pos < list_packages.size()){
                Map<String, String> map = new HashMap<>();
                map.put("userToken", userToken);
                map.put("meal_id", list_packages.get(pos).getId());
                map.put("type", "status");
                // Toggles the status: a current status of "0" sends value "1", any other status
                // sends "0". pos goes into the map as a string, and onPackageSetSuccess receives a
                // pos string and parses it back to find the row.
                if(list_packages.get(pos).getStatus().equals("0")){
                    map.put("value", "1");
                }else {
                    map.put("value", "0");
                }
                map.put("pos", "" + pos);
                packageSetModel.setPackage(map, this);
            }
        }
        //套餐列表置顶设置
        else if(eventItem.getMsg().equals("packagelist_item_top")){
            int pos = eventItem.getPos();
            if(pos >= 0 && pos < list_packages.size()){
                Map<String, String> map = new HashMap<>();
                map.put("userToken", userToken);
                map.put("meal_id", list_packages.get(pos).getId());
                map.put("type", "top");
                // Same toggle as for status, applied to is_top: "0" sends "1", anything else sends
                // "0".
                if(list_packages.get(pos).getIs_top().equals("0")){
                    map.put("value", "1");
                }else {
                    map.put("value", "0");
                }
                map.put("pos", "" + pos);
                packageSetModel.setPackage(map, this);
            }
        }
        //添加套餐成功后刷新
        else if(eventItem.getMsg().equals("packagelist_addrefresh")){
            // Clearing and notifying first removes the old rows at once; since isRefresh is false
            // here, onPackageListSuccess then appends the fresh page to the now empty list.
            list_packages.clear();
            packageListAdapter.notifyDataSetChanged();
            initData();
        }
    }


    private void initView(){
        iv_back = findViewById(R.id.packagesetting_iv_back);
        refreshLayout = findViewById(R.id.packagesetting_srl_lists);
        rv_lists = findViewById(R.id.packagesetting_rv_lists);
        iv_none = findViewById(R.id.packagesetting_iv_none);
        tv_none = findViewById(R.id.packagesetting_tv_none);
        tv_add = findViewById(R.id.packagesetting_tv_add);
        ll_loading = findViewById(R.id.packagesetting_ll_loading);

        // The loading view stays up until the first list callback hides it; the offline path of
        // initData leaves it showing.
        ll_loading.setVisibility(View.VISIBLE);

        // Loads the local empty-state drawable into iv_none, using the same drawable for the
        // placeholder and error images.
        UIUtils.setNetImg(PackageSettingActivity.this, R.drawable.img_package_none, iv_none, R.drawable.img_package_none, R.drawable.img_package_none, false, false);

        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setBackgroundColor(Color.rgb(255, 255, 255));//设置头部刷新背景
        classicsHeader.setAccentColor(Color.rgb(255, 200, 11));//设置刷新图标样式
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setBackgroundColor(Color.rgb(255, 255, 255));    //设置底部刷新背景
        classicsFooter.setAccentColor(Color.rgb(255, 200, 11));   //设置刷新图标样式
        refreshLayout.setRefreshFooter(classicsFooter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // isRefresh makes initData request page 1 and makes onPackageListSuccess drop the
                // old rows before adding the new ones.
                isRefresh = true;
                initData();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
            }
        });

        // A height of 0.1 effectively hides the footer until onPackageListSuccess sees a full
        // page.
        refreshLayout.setFooterHeight(0.1F);
        packageListAdapter = new PackageListAdapter(this, list_packages);
        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(packageListAdapter);

        // The store info and list requests run independently; sharing uses store info only if its
        // callback has already run.
        initStoreInfo();
        initData();
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    private void initStoreInfo(){
        // Offline, store info is skipped with a toast and storeInfoItem stays null.
        if(UIUtils.isNetworkAvailable()){
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            storeInfoModel.getStoreInfo(map, this);
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Online, it shows the list area, hides the empty state and picks the page: a refresh asks for
     * page 1, a load-more adds one (page 1 becomes 2), otherwise currentPage is used as it is. The
     * request carries perPage "100".
     */
    private void initData(){
        if(UIUtils.isNetworkAvailable()){
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);
            if(isRefresh){
                currentPage = 1;
            }
            if(isLoadMore){
                currentPage = currentPage + 1;
            }
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("page", "" + currentPage);
            map.put("perPage", PAGECOUNT + "");
            packageListModel.getPackageList(map, this);
        }else {
            // Offline, any pending refresh or load-more is finished so the spinner stops, and both
            // the list and the empty state are hidden while the loading view shows.
            ll_loading.setVisibility(View.VISIBLE);
            if(isRefresh){
                isRefresh = false;
                refreshLayout.finishRefresh();
            }
            if(isLoadMore){
                isLoadMore = false;
                refreshLayout.finishLoadmore();
            }
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void showAddPackageDialog(){
        // A new dialog is built on every call and replaces the field, so only the latest one is
        // dismissed by toAddPackage and onDestroy.
        addPackageDialog = new Dialog(PackageSettingActivity.this , R.style.dialog);
        addPackageDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(PackageSettingActivity.this , R.layout.dialog_activity_package_add, null);
        TextView tv_cancel = view.findViewById(R.id.dialog_packageadd_tv_cancel);
        TextView tv_positive = view.findViewById(R.id.dialog_packageadd_tv_positive);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPackageDialog.dismiss();
            }
        });

        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toAddPackage dismisses this dialog itself, and only when the network is
                // available.
                toAddPackage();
            }
        });

        addPackageDialog.setContentView(view);
        addPackageDialog.show();
    }

    /**
     * Share result callbacks; every one of them has an empty body, so success, error and cancel
     * all leave the screen unchanged.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    /**
     * Builds a full-screen, focusable popup with WEIXIN and WEIXIN_CIRCLE options and an outside
     * area that closes it; each option dismisses the popup and shares a web link with the given
     * title, description and URL.
     */
    private void showShareDialog(final String shareTitle, final String shareDetail, final String shareUrl){
        View inflate = LayoutInflater.from(this).inflate(R.layout.share_package_menu, null);
        LinearLayout ll_weixin = inflate.findViewById(R.id.sharevideo_ll_weixin);
        LinearLayout ll_weixinCircle = inflate.findViewById(R.id.sharevideo_ll_weixincircle);
        TextView tv_outside = inflate.findViewById(R.id.sharevideo_tv_outside);

        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views and click listeners.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
        popupWindow.showAtLocation(inflate, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setAnimationStyle(R.style.pop_anim_style);
        popupWindow.update();
        // The window is dimmed to alpha 0.7 while the popup is open, and the dismiss listener
        // restores it to 1, whichever way the popup is closed.
        darkenBackground(0.7f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        popupWindow.update();
        tv_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //分享微信
        ll_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The thumbnail is the store's first facade picture, or null when store info has
                // not loaded or has no pictures.
                UMImage imageLocal = storeInfoItem != null && storeInfoItem.getFacade_pics().size() > 0 ? new UMImage(PackageSettingActivity.this, storeInfoItem.getFacade_pics().get(0)) : null;
                UMWeb umWeb = new UMWeb(shareUrl);
                umWeb.setTitle(shareTitle);
                umWeb.setThumb(imageLocal);
                umWeb.setDescription(shareDetail);
                new ShareAction(PackageSettingActivity.this)
                        .withMedia(umWeb)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        //分享微信朋友圈
        ll_weixinCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Same thumbnail rule as the WEIXIN option; only the target platform differs.
                UMImage imageLocal = storeInfoItem != null && storeInfoItem.getFacade_pics().size() > 0 ? new UMImage(PackageSettingActivity.this, storeInfoItem.getFacade_pics().get(0)) : null;
                UMWeb umWeb = new UMWeb(shareUrl);
                umWeb.setTitle(shareTitle);
                umWeb.setThumb(imageLocal);
                umWeb.setDescription(shareDetail);
                new ShareAction(PackageSettingActivity.this)
                        .withMedia(umWeb)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .share();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so the share SDK can finish handling the reply from
        // the target app.
        UMShareAPI.get(this ).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Changes the whole window's alpha; FLAG_DIM_BEHIND is added on every call and is never
     * cleared here.
     */
    private void darkenBackground(Float bgAlpha){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps its window from outliving the activity.
        if(addPackageDialog != null){
            addPackageDialog.dismiss();
            addPackageDialog = null;
        }
        // Paired with the register in onStart; since it runs only in onDestroy, row events are
        // still received while the activity is stopped.
        EventBus.getDefault().unregister(this);
    }


    //添加套餐
    private void toAddPackage(){
        // Online, it closes the add dialog and opens AddPackageActivity; offline, it only shows a
        // toast and leaves the dialog open.
        if(UIUtils.isNetworkAvailable()){
            if(addPackageDialog != null){
                addPackageDialog.dismiss();
            }
            startActivity(new Intent(PackageSettingActivity.this, AddPackageActivity.class));
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.packagesetting_iv_back:
                onBackPressed();
                break;
            case R.id.packagesetting_tv_add:
                showAddPackageDialog();
                break;
        }
    }

    @Override
    public void onPackageListSuccess(List<PackageListItem> packageListItems) {
        ll_loading.setVisibility(View.GONE);
        if(isRefresh){
            list_packages.clear();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }

        if(isLoadMore){
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
        currentPage = 1;
        if(packageListItems != null){
            for(PackageListItem item : packageListItems){
                list_packages.add(item);
            }
            if(list_packages.size() < PAGECOUNT){
                refreshLayout.setFooterHeight(0.1F);
            }else {
                refreshLayout.setFooterHeight(60);
            }
        }
        // The empty state depends on the total row count after merging, not on the size of this
        // response.
        if(list_packages.size() > 0){
            rv_lists.setVisibility(View.VISIBLE);
            tv_none.setVisibility(View.GONE);
            iv_none.setVisibility(View.GONE);
        }else {
            rv_lists.setVisibility(View.GONE);
            tv_none.setVisibility(View.VISIBLE);
            iv_none.setVisibility(View.VISIBLE);
        }
        packageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPackageListListError() {
        ll_loading.setVisibility(View.GONE);
        if(isRefresh){
            list_packages.clear();
            packageListAdapter.notifyDataSetChanged();
            isRefresh = false;
            refreshLayout.finishRefresh();
        }
        if(isLoadMore){
            isLoadMore = false;
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onPackageListTokenError() {
        // An expired token opens LoginActivity only when the network is available; offline it just
        // shows a toast.
        if(UIUtils.isNetworkAvailable()){
            startActivity(new Intent(PackageSettingActivity.this, LoginActivity.class));
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onPackageSetSuccess(String type, String value, String pos) {
        if(type.equals("status")){
            int position = Integer.parseInt(pos);
            if(position >= 0 && position < list_packages.size()){
                list_packages.get(position).setStatus(value);
                packageListAdapter.notifyItemChanged(position);
            }
        }else if(type.equals("top")){
            list_packages.clear();
            packageListAdapter.notifyDataSetChanged();
            initData();
        }
    }

    @Override
    public void onPackageSetTokenError() {
        if(UIUtils.isNetworkAvailable()){
            startActivity(new Intent(PackageSettingActivity.this, LoginActivity.class));
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onStoreInfoSuccess(StoreInfoItem storeInfoItem) {
        // A null result is ignored, so store info that was already loaded is kept.
        if(storeInfoItem != null){
            this.storeInfoItem = storeInfoItem;
        }
    }

    @Override
    public void onStoreInfoTokenError() {
        if(UIUtils.isNetworkAvailable()){
            startActivity(new Intent(PackageSettingActivity.this, LoginActivity.class));
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
