/*
 * Hosts the main screen's two bottom tabs, swapping a home and a user fragment that are each added
 * once and then shown or hidden, and owns the order-accepting switch and the self-update flow. The
 * switch state lives in shared preferences: it is loaded from the server at start, flipped through
 * a server request on tap, and broadcast over EventBus when it turns off. On every resume with a
 * network, a version check runs, and its callback chooses between a forced dialog, a prompted
 * dialog or a silent Wi-Fi download. Every download writes a temp file that is renamed to an .apk
 * before the install intent fires, and progress is shown in one notification whose id,
 * pending-intent request code and progress-map key are the same number.
 */
package com.dalridex.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.OrderSettingItem;
import com.dalridex.app.domain.OrderSettingTimeItem;
import com.dalridex.app.domain.UpdateVersionItem;
import com.dalridex.app.fragment.BaseFragment;
import com.dalridex.app.fragment.HomeFragment;
import com.dalridex.app.fragment.UserFragment;
import com.dalridex.app.listener.OrderSettingInfoListener;
import com.dalridex.app.listener.UpdateOrderSettingListener;
import com.dalridex.app.listener.UpdateVersionListener;
import com.dalridex.app.model.OrderSettingInfoModel;
import com.dalridex.app.model.UpdateOrderSettingModel;
import com.dalridex.app.model.UpdateVersionModel;
import com.dalridex.app.model.impl.OrderSettingInfoModelImpl;
import com.dalridex.app.model.impl.UpdateOrderSettingModelImpl;
import com.dalridex.app.model.impl.UpdateVersionModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabMainActivity extends BaseActivity implements View.OnClickListener,OrderSettingInfoListener,UpdateOrderSettingListener,UpdateVersionListener {

    private RelativeLayout rl_home,rl_user,rl_switch;
    private ImageView iv_home,iv_user,iv_switch,iv_record;
    private TextView tv_home,tv_user,tv_switch;
    /**
     * Read once in onCreate and sent as the userToken parameter of the order-setting and version
     * requests.
     */
    private String userToken;

    //系统版本
    private Dialog updateDialog;
    private UpdateVersionModel updateVersionModel;
    /**
     * Holds the URL of a download that must resume after the storage permission prompt; it is also
     * set when a new server version is found.
     */
    private String appUrl;
    /**
     * Last item returned by the version check. Every apk and temp path below is built from its
     * version code, so it must be set before showUpdateDialog or downloadFile runs.
     */
    private UpdateVersionItem currentUpdateVersionItem;
    /**
     * Static, like the notification and the progress map, so download progress outlives a single
     * instance of this activity; it is reassigned in each initView.
     */
    private static NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private static Notification notification;
    private OrderSettingInfoModel orderSettingInfoModel;
    private UpdateOrderSettingModel updateOrderSettingModel;
    private String bosAk;

    public static final int REQUEST_CODE_ASK_EXTER = 123;
    public static final int REQUEST_CODE_RECORD_EXTER = 124;
    /**
     * Maps the shared notification id to the last percentage. An entry means a visible download
     * has posted its notification, and the entry is removed when that download completes.
     */
    private static Map<Integer,Integer> downloadMap = new HashMap<>();

    /**
     * Each is created on its tab's first selection and kept afterwards, so switching tabs hides
     * and shows them rather than recreating them.
     */
    private BaseFragment homeFragment,userFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);
        StatusBarUtil.setTranslucentForImageViewInFragment(this,0, null);
        // On API 23 and later the layout extends under the status bar and the status bar icons are
        // drawn dark.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);

        //取token信息
        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME,Context.MODE_PRIVATE);
        userToken = sp.getString(ConstantUtil.SPS_TOKEN,"");
        orderSettingInfoModel = new OrderSettingInfoModelImpl();
        updateOrderSettingModel = new UpdateOrderSettingModelImpl();
        updateVersionModel = new UpdateVersionModelImpl();
        // Must come after the three models are built, because initView immediately requests the
        // order-setting info.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard is needed because onStart runs on every return to the foreground while
        // registration lasts until onDestroy, and EventBus rejects registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread whatever the method name
     * says. ordersetting_save carries the new switch value in its hint, and user_exit closes this
     * screen.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem){
        if (eventItem.getMsg().equals("ordersetting_save")){//保存tab栏接单状态
            updateSwitch(eventItem.getHint());
        }else if (eventItem.getMsg().equals("user_exit")){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the installer or from settings starts a fresh
        // check. The server code stored by the callback keeps a non-forced prompt from repeating
        // for the same version.
        if (UIUtils.isNetworkAvailable())
            checkUpdateVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onStart.
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        rl_home = (RelativeLayout)findViewById(R.id.tabmain_rl_home);
        rl_user = (RelativeLayout)findViewById(R.id.tabmain_rl_user);
        rl_switch = (RelativeLayout)findViewById(R.id.tabmain_rl_orderswitch);

        iv_home = (ImageView)findViewById(R.id.tabmain_iv_home);
        iv_user = (ImageView)findViewById(R.id.tabmain_iv_user);
        iv_switch = (ImageView)findViewById(R.id.tabmain_iv_orderswitch);

        tv_home = (TextView)findViewById(R.id.tabmain_tv_home);
        tv_user = (TextView)findViewById(R.id.tabmain_tv_user);
        tv_switch = (TextView)findViewById(R.id.tabmain_tv_orderswitch);

        iv_record = (ImageView)findViewById(R.id.tabmain_iv_record);

        //下载更新用的通知渠道
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A low-importance channel with no sound or vibration keeps the repeated progress updates
        // quiet. On Android 8 and later, a notification posted to a channel that was never created
        // is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel mChannel = null;
            mChannel = new NotificationChannel(ConstantUtil.NOTIFICATION_CHANNELID, ConstantUtil.NOTIFICATION_CHANNELNAME, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableVibration(false);
            mChannel.enableLights(true);
            mChannel.setSound(null, null);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(mChannel);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Both fragments are still null on first creation, so this hides nothing; it keeps the
        // same sequence as the home branch of onClick.
        hideAllFragment(ft);
        resetSelected();
        //获取接单状态信息
        Map<String,String> params = new HashMap<>();
        params.put("userToken",userToken);
        // The answer arrives in onOrderSettingInfoSuccess, which sets the switch icon, label and
        // stored flag.
        orderSettingInfoModel.getOrderSettingInfo(params,this);
        iv_home.setSelected(true);
        tv_home.setTextColor(Color.rgb(0x2c,0x2c,0x2c));
        if (homeFragment==null){
            homeFragment = new HomeFragment();
            ft.add(R.id.tabmain_rl_content,homeFragment);
        }else{
            ft.show(homeFragment);
        }
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of that change not being restored.
        ft.commitAllowingStateLoss();

        rl_home.setOnClickListener(this);
        rl_user.setOnClickListener(this);
        rl_switch.setOnClickListener(this);
        iv_record.setOnClickListener(this);
    }

    /**
     * 底部按钮置为非选中状态
     */
    private void resetSelected(){
        // Only the two tabs are reset; the order switch has its own image and label, which
        // updateSwitch sets.
        iv_home.setSelected(false);
        iv_user.setSelected(false);
        tv_home.setTextColor(Color.rgb(0xc5,0xc5,0xc5));
        tv_user.setTextColor(Color.rgb(0xc5,0xc5,0xc5));
    }

    /**
     * 将所有的Fragment设置成隐藏状态
     * @param transaction
     */
    private void hideAllFragment(FragmentTransaction transaction){
        // The null checks are needed because each fragment exists only after its tab has been
        // selected once.
        if (homeFragment != null){
            transaction.hide(homeFragment);
        }
        if (userFragment != null){
            transaction.hide(userFragment);
        }
    }

    /**
     * 切换
     */
    private void updateSwitch(String s){
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sps.edit();
        // Only "1" counts as on. Any other value, null included, turns the switch off, stores
        // false and posts home_accepting_close so subscribers learn that accepting stopped.
        // Turning on posts nothing.
        if ("1".equals(s)){
            iv_switch.setImageResource(R.drawable.img_tabmain_orderswitch_on);
            tv_switch.setText("暂停接单");
            editor.putBoolean(ConstantUtil.SPS_ACCEPTING_OPEN,true);
            editor.apply();
        }else{
            iv_switch.setImageResource(R.drawable.img_tabmain_orderswitch_off);
            tv_switch.setText("开始接单");
            editor.putBoolean(ConstantUtil.SPS_ACCEPTING_OPEN,false);
            editor.apply();
            EventItem eventItem = new EventItem("home_accepting_close");
            EventBus.getDefault().post(eventItem);
        }
    }

    /**
     * 获取本地软件版本号
     */
    private int getVersionCode() {
        // Returns 0 if the package lookup throws. onUpdateVersionSuccess would then treat any
        // positive server code as newer and any positive minimum as unmet, which forces the
        // update.
        int versionCode = 0;
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * 获取本地软件版本名
     */
    private String getVersionName() {
        // Falls back to 1.0.0 only when the lookup throws.
        String versionName = "1.0.0";
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void checkUpdateVersion() {
        Map<String,String> params = new HashMap<>();
        params.put("userToken",userToken);
        // The result comes back to this listener through onUpdateVersionSuccess or
        // onUpdateVersionTokenError.
        updateVersionModel.updateVirsion(params,this);
    }

    private void showUpdateDialog(final UpdateVersionItem updateItem, final boolean forceUpdate){
        updateDialog = new Dialog(this,R.style.dialog);
        // Touches outside the dialog are ignored, so only the buttons or the back key close it.
        updateDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.dialog_activity_aboutus_update,null);

        TextView tv_title = (TextView)view.findViewById(R.id.aboutus_dialog_title);
        TextView tv_updatemsg = (TextView)view.findViewById(R.id.aboutus_dialog_tv_updatemsg);
        TextView tv_cancel = (TextView)view.findViewById(R.id.aboutus_dialog_tv_cancel);
        TextView tv_positive = (TextView)view.findViewById(R.id.aboutus_dialog_tv_positive);

        // A forced update hides the cancel button, leaving only the positive button or the back
        // key, and the back key then closes this activity.
        if (forceUpdate){
            tv_cancel.setVisibility(View.GONE);
        }else{
            tv_cancel.setVisibility(View.VISIBLE);
        }

        tv_title.setText(updateItem.getUpdateTitle());

        String updateMsg = "";
        // Joins the message lines with newlines and no trailing newline: ["a","b","c"] gives
        // "a\nb\nc", and an empty list gives an empty text.
        for (int i=0;i<updateItem.getUpdateMessage().size();i++){
            if (i<(updateItem.getUpdateMessage().size()-1)){
                updateMsg += updateItem.getUpdateMessage().get(i)+"\n";
            }else{
                updateMsg += updateItem.getUpdateMessage().get(i);
            }

        }
        tv_updatemsg.setText(updateMsg);

        // The positive label depends on whether the finished apk for this server version is
        // already on disk. The path is built from currentUpdateVersionItem, and every caller here
        // passes that same object as updateItem.
        File file = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+this.getPackageName()+"_"+currentUpdateVersionItem.getVersionCode()+".apk");
        if (file.exists()){
            tv_positive.setText("免流量安装");
        }else{
            tv_positive.setText("立即更新");
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
                // downloadApp then installs an existing apk, starts a visible download, or waits
                // for the storage permission.
                downloadApp(updateItem.getUpdateUrl());
            }
        });

        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed in both modes. In forced mode this app's notifications are
                // cleared and the activity finishes, so the user cannot get past the dialog.
                if (keyCode==KeyEvent.KEYCODE_BACK){
                    dialog.dismiss();
                    if(forceUpdate){
                        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                        manager.cancelAll();
                        EventBus.getDefault().unregister(this);
                        finish();
                    }
                    return true;
                }
                return false;
            }
        });

        // The version callback can arrive after the user has left, and a dialog shown on a
        // finishing activity cannot attach its window.
        if (!isFinishing()){
            updateDialog.setContentView(view);
            updateDialog.show();
        }

    }

    private void downloadApp(final String url){
        // The storage permission is needed because both the temp file and the apk live under
        // external storage.
        if(UIUtils.isNetworkAvailable()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int check_write = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (check_write != PackageManager.PERMISSION_GRANTED){
                    //授权后按此地址下载
                    appUrl = url;
                    // The result is handled in onRequestPermissionsResult; if it is denied,
                    // nothing happens until the next tap.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_EXTER);
                }else{
                    downloadFile(url,false);
                }
            }else{
                // Below API 23 the permission is granted at install time, so the download starts
                // directly.
                downloadFile(url,false);
            }
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * With silent true, the notification and toasts are skipped, and on completion the update
     * dialog is shown instead of the installer.
     */
    private void downloadFile(final String url, final boolean silent){
        File appPath = new File(Environment.getExternalStorageDirectory()+"/cjjx/app");
        // mkdirs also creates any missing parent directories.
        if (!appPath.exists() && !appPath.isDirectory()){
            appPath.mkdirs();
        }
        //判断文件是否存在
        File file = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+this.getPackageName()+"_"+currentUpdateVersionItem.getVersionCode()+".apk");
        // A complete apk appears at this path only through the rename after a finished download,
        // so if it exists it is installed without downloading again.
        if (file.exists()){
            installApp(file);
        }else{
            if (!silent){
                // A leftover entry means an earlier visible download's notification may still be
                // up; it is cancelled so the new one starts from 0%.
                if (downloadMap.containsKey(10002)){
                    downloadMap.remove(10002);
                    notificationManager.cancel(10002);
                }
                Intent intent = new Intent(this,TabMainActivity.class);
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent under the same request
                // code; tapping the notification opens this activity.
                contentIntent = PendingIntent.getActivity(this, 10002, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                notification = new NotificationCompat.Builder(this,ConstantUtil.NOTIFICATION_CHANNELID)
                        .setContentTitle("超级聚猩商户版")
                        .setContentText("超级聚猩商户版0%")
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.img_login_logo))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setOnlyAlertOnce(true)
                        .build();
                // Records 0% for the id before the first progress callback arrives.
                downloadMap.put(10002,0);
                notificationManager.notify(10002, notification);
            }
            // Bytes go to a .temp file first, so a partial download never passes the apk existence
            // checks. Completion renames the file.
            FileDownloader.getImpl().create(url)
                    .setPath(Environment.getExternalStorageDirectory()+"/cjjx/app/"+this.getPackageName()+"_"+currentUpdateVersionItem.getVersionCode()+".temp")
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            if (!silent){
                                // Shown only for a download the user started.
                                UIUtils.showToast("开始下载");
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            if (!silent){
                                //动态更新通知栏的下载进度
                                int percentage = 0;
                                // Both counts are checked so an unknown total leaves the figure at
                                // 0 instead of dividing by it. The 1.0 factor makes the division
                                // floating-point: 3,000,000 of 12,000,000 bytes gives 0.25 × 100 =
                                // 25, where integer division would stay at 0 until the end.
                                if (soFarBytes>0 && totalBytes>0){
                                    percentage = (int)((soFarBytes*1.0/totalBytes)*100);
                                }
                                downloadMap.put(10002,percentage);
                                // The pending intent is rebuilt only when none is held yet.
                                if (contentIntent == null){
                                    Intent intent = new Intent(TabMainActivity.this,TabMainActivity.class);
                                    contentIntent = PendingIntent.getActivity(TabMainActivity.this, 10002, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                }
                                notification = new NotificationCompat.Builder(TabMainActivity.this,ConstantUtil.NOTIFICATION_CHANNELID)
                                        .setContentTitle("超级聚猩商户版正在下载")
                                        .setContentText("已完成"+downloadMap.get(10002)+"%")
                                        .setWhen(System.currentTimeMillis())
                                        .setSmallIcon(android.R.drawable.stat_sys_download)
                                        .setLargeIcon(BitmapFactory.decodeResource(TabMainActivity.this.getResources(), R.drawable.img_login_logo))
                                        .setAutoCancel(true)
                                        .setContentIntent(contentIntent)
                                        .setDefaults(Notification.DEFAULT_LIGHTS)
                                        .setOnlyAlertOnce(true)
                                        .build();
                                // Reposting under the same id replaces the earlier notification,
                                // and setOnlyAlertOnce keeps the updates from flashing the lights
                                // again.
                                notificationManager.notify(10002, notification);
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The visible path always shows 100% here, because the last progress
                            // callback can report less.
                            if (!silent){
                                if (contentIntent == null){
                                    Intent intent = new Intent(TabMainActivity.this,TabMainActivity.class);
                                    contentIntent = PendingIntent.getActivity(TabMainActivity.this, 10002, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                }
                                notification = new NotificationCompat.Builder(TabMainActivity.this,ConstantUtil.NOTIFICATION_CHANNELID)
                                        .setContentTitle("超级聚猩商户版正在下载")
                                        .setContentText("已完成100%")
                                        .setWhen(System.currentTimeMillis())
                                        .setSmallIcon(android.R.drawable.stat_sys_download)
                                        .setLargeIcon(BitmapFactory.decodeResource(TabMainActivity.this.getResources(), R.drawable.img_login_logo))
                                        .setAutoCancel(true)
                                        .setContentIntent(contentIntent)
                                        .setDefaults(Notification.DEFAULT_LIGHTS)
                                        .setOnlyAlertOnce(true)
                                        .build();
                                notificationManager.notify(10002, notification);
                                //修改文件名
                                File file = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+TabMainActivity.this.getPackageName()+"_"+currentUpdateVersionItem.getVersionCode()+".temp");
                                if (file.exists()){
                                    // renameTo reports failure by returning false, and in that
                                    // case nothing is installed.
                                    if (file.renameTo(new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+TabMainActivity.this.getPackageName()+"_"+currentUpdateVersionItem.getVersionCode()+".apk"))){
                                        File apkFile = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+TabMainActivity.this.getPackageName()+"_"+currentUpdateVersionItem.getVersionCode()+".apk");
                                        installApp(apkFile);
                                    }
                                }else{
                                    UIUtils.showToast("下载文件异常");
                                }
                                // Removed only on the visible path. The notification itself stays
                                // until it is tapped or replaced under the same id.
                                downloadMap.remove(10002);
                            }else{
                                //修改文件名
                                File file = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+TabMainActivity.this.getPackageName()+"_"+currentUpdateVersionItem.getVersionCode()+".temp");
                                if (file.exists()){
                                    if (file.renameTo(new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+TabMainActivity.this.getPackageName()+"_"+currentUpdateVersionItem.getVersionCode()+".apk"))){
                                        // A silent download ends by offering the non-forced
                                        // dialog, whose positive button now shows the label for an
                                        // apk that is already on disk.
                                        showUpdateDialog(currentUpdateVersionItem,false);
                                    }
                                }else{
                                    UIUtils.showToast("下载文件异常");
                                }
                            }

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            if (!silent){
                                // Failures are reported only for visible downloads; a silent
                                // failure passes without a message.
                                UIUtils.showToast("下载失败");
                            }
                        }

                    }).start();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_ASK_EXTER:
                // An empty result array, which the platform can deliver when the request is
                // interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    downloadFile(appUrl,false);
                }
                break;
            default:
                // Other codes, including the camera-and-audio code, go to the superclass, so a
                // grant there does not open the recorder; it opens on the next tap.
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    private void installApp(File file){
        // A file that is not this app signed as installed (AboutusActivity's check) is deleted, so
        // the next tap downloads again.
        if (!AboutusActivity.isSignedLikeInstalledApp(this, file)){
            file.delete();
            UIUtils.showToast("下载文件异常");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, "cjjx.app.provider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // Below Android 7 the plain file URI is used, with NEW_TASK as the only flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    private void initPermission(){
        // Asks only for the permissions still missing, all under one request code. For example,
        // camera granted and audio denied asks for audio alone, and the recorder opens directly
        // only when both are held or on API levels below 23.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int check_record = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
            int check_audio = ContextCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO);
            if (check_record != PackageManager.PERMISSION_GRANTED){
                if (check_audio != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_EXTER);
                }else{
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_RECORD_EXTER);
                }
            }else{
                if (check_audio != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_EXTER);
                }else{
                    openRecord();
                }
            }
        }else{
            openRecord();
        }
    }

    private void openRecord(){
        // The recording screen opens only with a network; otherwise a toast is shown.
        if (UIUtils.isNetworkAvailable()){
            Intent intent = new Intent(this,RecordVideoActivity.class);
            startActivity(intent);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Each tab branch hides both fragments, resets the buttons, marks its own tab, then adds
        // its fragment on first use or shows it, all in one transaction.
        switch (v.getId()){
            case R.id.tabmain_rl_home:
                // The home tab shows the order switch and hides the record button; the user tab
                // does the reverse.
                rl_switch.setVisibility(View.VISIBLE);
                iv_record.setVisibility(View.GONE);
                hideAllFragment(ft);
                resetSelected();
                iv_home.setSelected(true);
                tv_home.setTextColor(Color.rgb(0x2c,0x2c,0x2c));
                if (homeFragment==null){
                    homeFragment = new HomeFragment();
                    ft.add(R.id.tabmain_rl_content,homeFragment);
                }else{
                    ft.show(homeFragment);
                }
                ft.commitAllowingStateLoss();
                break;
            case R.id.tabmain_iv_record://开始记录
                initPermission();
                break;
            case R.id.tabmain_rl_user:
                // userrefresh is posted on every tap of the user tab, even when that tab is
                // already selected.
                EventItem eventItem = new EventItem("userrefresh");
                EventBus.getDefault().post(eventItem);
                rl_switch.setVisibility(View.GONE);
                iv_record.setVisibility(View.VISIBLE);
                hideAllFragment(ft);
                resetSelected();
                iv_user.setSelected(true);
                tv_user.setTextColor(Color.rgb(0x2c,0x2c,0x2c));
                if (userFragment==null){
                    userFragment = new UserFragment();
                    ft.add(R.id.tabmain_rl_content,userFragment);
                }else{
                    ft.show(userFragment);
                }
                ft.commitAllowingStateLoss();
                break;
            case R.id.tabmain_rl_orderswitch://切换暂停接单
                if (UIUtils.isNetworkAvailable()){
                    SharedPreferences sps_get = getSharedPreferences(ConstantUtil.SPS_NAME,Context.MODE_PRIVATE);
                    // A missing flag counts as accepting. The value sent is the opposite of the
                    // stored state: stored true gives s = "1" and sends serialSwitch "2", and
                    // stored false sends "1".
                    boolean isOpen = sps_get.getBoolean(ConstantUtil.SPS_ACCEPTING_OPEN,true);
                    String s = isOpen?"1":"2";
                    String currentWorkStatus = "1".equals(s)?"2":"1";
                    Map<String,String> params = new HashMap<>();
                    params.put("userToken",userToken);
                    params.put("isTabSwitch","true");
                    params.put("serialSwitch",currentWorkStatus);
                    //更新接单状态
                    updateOrderSettingModel.updateOrderSetting(params,this);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrderSettingInfoSuccess(OrderSettingItem orderSettingItem, List<OrderSettingTimeItem> orderSettingTimeItems) {
        // A null item leaves the switch as drawn and the preference untouched.
        if (orderSettingItem != null)
            updateSwitch(orderSettingItem.getOrderSwitch());

    }

    @Override
    public void onOrderSettingInfoTokenError() {
        // A token error opens the login screen when online; offline, only a toast is shown.
        if (UIUtils.isNetworkAvailable()){
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onUpdateOrderSettingSuccess() {
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME,Context.MODE_PRIVATE);
        // Recomputes the target from the still-unchanged preference in the same way onClick did,
        // so the UI lands on the value that was sent. For example, stored true gives "2", so the
        // switch turns off, false is stored and home_accepting_close is posted.
        boolean isOpen = sps.getBoolean(ConstantUtil.SPS_ACCEPTING_OPEN,true);
        String s = isOpen?"1":"2";
        String currentWorkStatus = "1".equals(s)?"2":"1";
        updateSwitch(currentWorkStatus);
    }

    @Override
    public void onUpdateOrderSettingTokenError() {
        if (UIUtils.isNetworkAvailable()){
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onUpdateVersionSuccess(UpdateVersionItem updateVersionItem) {
        // Chooses among three outcomes from the server codes. With a local code of 5: server 7
        // with minimum 4 takes the prompted path because 5 >= 4, minimum 6 forces the dialog, and
        // server 5 or lower does nothing.
        if (updateVersionItem != null){
            currentUpdateVersionItem = updateVersionItem;
            //比对版本号
            int netVersion = Integer.parseInt(updateVersionItem.getVersionCode());
            if (netVersion>getVersionCode()){//版本更新
                //是否强制更新
                if (getVersionCode()>=Integer.parseInt(updateVersionItem.getVersionMinCode())){//提示更新
                    SharedPreferences sps_get = getSharedPreferences(ConstantUtil.SPS_NAME,Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sps_get.edit();
                    int beforeNetVersion = sps_get.getInt(ConstantUtil.SPS_BEFORE_NETVERSION,0);
                    // The last server code already handled is stored, so each new server version
                    // prompts or downloads once. Stored 0 and server 7 acts and saves 7; later
                    // resumes with 7 do nothing until a higher code appears.
                    if (Integer.parseInt(updateVersionItem.getVersionCode())>beforeNetVersion){//服务端版本更新，APP需要提示、静默下载
                        appUrl = updateVersionItem.getUpdateUrl();
                        File file = new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+this.getPackageName()+"_"+currentUpdateVersionItem.getVersionCode()+".apk");
                        // If the finished apk is already on disk, the dialog is shown at once.
                        if (file.exists()){
                            showUpdateDialog(updateVersionItem,false);
                        }else{
                            boolean isWifi = UIUtils.isWifiNet();
                            // On Wi-Fi with the Wi-Fi update preference on (the default when
                            // unset), the apk downloads silently and the dialog appears when it
                            // completes. Otherwise the dialog is shown and the download waits for
                            // the user.
                            if (isWifi){
                                boolean isWifiUpdate = sps_get.getBoolean(ConstantUtil.SPS_ISWIFIUPDATE,true);
                                if (isWifiUpdate){//WIFI静默更新
                                    //开启静默更新
                                    downloadFile(appUrl,true);
                                }else{
                                    showUpdateDialog(updateVersionItem,false);
                                }
                            }else{
                                showUpdateDialog(updateVersionItem,false);
                            }
                        }
                    }
                    // Written on every prompted-path call, including when this version had already
                    // been handled.
                    editor.putInt(ConstantUtil.SPS_BEFORE_NETVERSION,Integer.parseInt(updateVersionItem.getVersionCode()));
                    editor.apply();
                }else{//强制更新，立即更新
                    // The forced path stores nothing, so the dialog returns on every resume until
                    // the installed code reaches the server's minimum or the server code is no
                    // longer newer.
                    showUpdateDialog(updateVersionItem,true);
                }
            }
        }
    }

    @Override
    public void onUpdateVersionTokenError() {

    }


}
