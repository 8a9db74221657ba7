/*
 * Shows the installed version name and, on request, asks UpdateVersionModel for the latest
 * version. If the server's version code is higher than the installed one, onUpdateVersionSuccess
 * stores the download URL and code and opens a dialog. The dialog either installs an APK already
 * saved under /cjjx/app, or downloads one with FileDownloader into a .temp file. During the
 * download a notification with id 10002 shows progress; when the download completes, the file is
 * renamed to .apk and installed. Installation goes ahead only if the APK has the same package name
 * and signatures as the running app. On API 23 and above, a missing storage permission is
 * requested first, and the download resumes in onRequestPermissionsResult using the stored appUrl.
 */
package com.dalridex.app.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.UpdateVersionItem;
import com.dalridex.app.listener.UpdateVersionListener;
import com.dalridex.app.model.UpdateVersionModel;
import com.dalridex.app.model.impl.UpdateVersionModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AboutusActivity extends BaseActivity implements View.OnClickListener, UpdateVersionListener {

    private ImageView iv_back;
    private TextView tv_versionname;
    private TextView tv_update;
    private TextView tv_agreement;
    /**
     * A new dialog is built each time showUpdateDialog runs.
     */
    private Dialog updateDialog;

    private String userToken;
    /**
     * Set in onUpdateVersionSuccess before the dialog opens; onRequestPermissionsResult reads it
     * to resume the download.
     */
    private String appUrl;
    /**
     * The server's version code, kept as a string and used in every .apk and .temp path. It must
     * be set before any path is built.
     */
    private String updateVersionCode;
    private UpdateVersionModel updateVersionModel;

    /**
     * Maps notification id 10002 to the last download percent. Because it is static, every
     * instance of this activity shares it.
     */
    private static Map<Integer,Integer> downloadMap=new HashMap<>();
    private static Notification notification;
    /**
     * Static, but reassigned from getSystemService in initView each time an instance is set up.
     */
    private static NotificationManager notificationManager;
    /**
     * Built when a download starts; the progress and completion callbacks rebuild it if it is
     * null.
     */
    private PendingIntent contentIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken=sps.getString(ConstantUtil.SPS_TOKEN,"");
        updateVersionModel=new UpdateVersionModelImpl();
        initView();
    }

    private void initView() {
        iv_back= (ImageView) findViewById(R.id.aboutus_iv_back);
        tv_versionname= (TextView) findViewById(R.id.aboutus_tv_versionname);
        tv_update= (TextView) findViewById(R.id.aboutus_tv_update);
        tv_agreement= (TextView) findViewById(R.id.aboutus_tv_agreement);
        tv_versionname.setText("超级聚猩-"+getVersionName());
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and above, notifications posted with NOTIFICATION_CHANNELID need this channel
        // to exist. It is low importance, with no sound and no vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel= new NotificationChannel(ConstantUtil.NOTIFICATION_CHANNELID,ConstantUtil.NOTIFICATION_CHANNELNAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(true);
            notificationChannel.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        iv_back.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }

    /**
     * Falls back to "1.0.0" if the package manager cannot find this app's own package.
     */
    private String getVersionName(){
        PackageManager pckMan = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pckMan.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0.0";
    }

    /**
     * Falls back to 0, so any positive server version code then counts as newer.
     */
    private int getVersionCode(){
        PackageManager pckMan = getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pckMan.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void checkUpdateVersion(){
        Map<String,String> map=new HashMap<>();
        map.put("userToken",userToken);
        // The model calls back onUpdateVersionSuccess or onUpdateVersionTokenError on this
        // activity.
        updateVersionModel.updateVirsion(map,AboutusActivity.this);
    }

    private void showUpdateDialog(final UpdateVersionItem item){
        updateDialog=new Dialog(AboutusActivity.this, R.style.dialog);
        updateDialog.setCanceledOnTouchOutside(true);
        View updateDialogView=View.inflate(AboutusActivity.this,R.layout.dialog_activity_aboutus_update,null);
        TextView tv_title= (TextView) updateDialogView.findViewById(R.id.aboutus_dialog_title);
        TextView tv_msg= (TextView) updateDialogView.findViewById(R.id.aboutus_dialog_tv_updatemsg);
        TextView tv_cancel= (TextView) updateDialogView.findViewById(R.id.aboutus_dialog_tv_cancel);
        TextView tv_positive= (TextView) updateDialogView.findViewById(R.id.aboutus_dialog_tv_positive);
        tv_title.setText(item.getUpdateTitle());
        String str_updatemsg="";
        // Joins the update messages with a newline between them and none after the last one. For
        // example, ["a","b"] becomes "a\nb", and an empty list leaves the text empty.
        for(int i=0;i<item.getUpdateMessage().size();i++){
            if(i<item.getUpdateMessage().size()-1){
                str_updatemsg=str_updatemsg+item.getUpdateMessage().get(i)+"\n";
            }else{
                str_updatemsg=str_updatemsg+item.getUpdateMessage().get(i);
            }
        }
        tv_msg.setText(str_updatemsg);
        // This path is built from the package name and the server's versionCode. downloadFile and
        // completed() build the same path, so all three must change together or a finished
        // download won't be found.
        File file=new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+getPackageName()+"_"+updateVersionCode+".apk");
        // The button label depends on whether the finished APK is already on storage.
        if(file.exists()){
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
            public void onClick(View v) {
                updateDialog.dismiss();
                // The file is checked again at click time, so its state may differ from when the
                // label was chosen.
                File file=new File(Environment.getExternalStorageDirectory()+"/cjjx/app/"+getPackageName()+"_"+updateVersionCode+".apk");
                if(file.exists()){
                    installApp(file);
                }else{
                    downloadApp(item.getUpdateUrl());
                }
            }
        });
        updateDialog.setContentView(updateDialogView);
        updateDialog.show();
    }

    /**
     * Matched in onRequestPermissionsResult to resume the download.
     */
    public static final int REQUEST_CODE_ASK_EXTER=123;
    private void downloadApp(final String url) {
        if(UIUtils.isNetworkAvailable()){
            // On API 23 and above the download starts only if storage write permission is already
            // granted. Otherwise the permission is requested and this call returns, and the
            // download continues later with appUrl.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_ASK_EXTER
                    );
                }else{
                    downloadFile(url);
                }
            } else {
                downloadFile(url);
            }
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
    private void downloadFile(String url) {
        File folder = new File(Environment.getExternalStorageDirectory()+ "/cjjx/app");
        // Creates the /cjjx/app folder tree if it does not exist.
        if (!folder.exists() && !folder.isDirectory()) {
            folder.mkdirs();
        }
        final File file=new File(Environment.getExternalStorageDirectory()+ "/cjjx/app/"+getPackageName()+"_"+updateVersionCode+".apk");
        // Removes any older APK at the target path so the rename in completed() has a free
        // destination.
        if(file.exists()){
            file.delete();
        }
        // Cancels the previous download's notification and progress entry, since every download
        // reuses id 10002.
        if (downloadMap.containsKey(10002)){
            downloadMap.remove(10002);
            notificationManager.cancel(10002);
        }
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 10002. Tapping
        // the notification reopens this screen.
        contentIntent = PendingIntent.getActivity(this, 10002, new Intent(this,AboutusActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        notification = new NotificationCompat.Builder(this, ConstantUtil.NOTIFICATION_CHANNELID)
                .setContentTitle("超级聚猩商户版")
                .setContentText("超级聚猩商户版"+String.valueOf(0)+"%")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.img_login_logo))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setOnlyAlertOnce(true)
                .build();
        // Progress starts at 0 before the first notification is posted.
        downloadMap.put(10002, 0);
        notificationManager.notify(10002, notification);

        // Downloads to a .temp path, so an unfinished file never matches the .apk path that the
        // dialog and installApp look for.
        FileDownloader.getImpl().create(url)
                .setPath(Environment.getExternalStorageDirectory()+ "/cjjx/app/"+getPackageName()+"_"+updateVersionCode+".temp")
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        UIUtils.showToast("开始下载");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes,
                                            int totalBytes) {
                        int progress=0;
                        // Stays 0 until bytes arrive, and while the total is unknown. For example, 1536 of 2048 bytes gives
                        // (int)(0.75 * 100) = 75.
                        if (soFarBytes > 0 && totalBytes > 0) {
                            progress = (int) (soFarBytes * 1.0 / totalBytes * 100);
                        }
                        // The percent is stored first, and the notification text reads it back
                        // from the map.
                        downloadMap.put(10002, progress);
                        if (null == contentIntent) {
                            contentIntent = PendingIntent.getActivity(AboutusActivity.this, 10002, new Intent(AboutusActivity.this, AboutusActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                        }
                        // The notification is rebuilt on every progress event under the same id.
                        // setOnlyAlertOnce keeps these updates from alerting again.
                        notification = new NotificationCompat.Builder(AboutusActivity.this, ConstantUtil.NOTIFICATION_CHANNELID)
                                .setContentTitle("超级聚猩商户版正在下载")
                                .setContentText("已完成"+String.valueOf(downloadMap.get(10002))+"%")
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(android.R.drawable.stat_sys_download)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.img_login_logo))
                                .setAutoCancel(true)
                                .setContentIntent(contentIntent)
                                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                                .setOnlyAlertOnce(true)
                                .build();
                        notificationManager.notify(10002, notification);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (null == contentIntent) {
                            contentIntent = PendingIntent.getActivity(AboutusActivity.this, 10002, new Intent(AboutusActivity.this, AboutusActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                        }
                        // Shows 100% regardless of the last progress value.
                        notification = new NotificationCompat.Builder(AboutusActivity.this, ConstantUtil.NOTIFICATION_CHANNELID)
                                .setContentTitle("超级聚猩商户版正在下载")
                                .setContentText("已完成"+String.valueOf(100)+"%")
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(android.R.drawable.stat_sys_download)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.img_login_logo))
                                .setAutoCancel(true)
                                .setContentIntent(contentIntent)
                                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                                .setOnlyAlertOnce(true)
                                .build();
                        notificationManager.notify(10002, notification);
                        File temp=new File(Environment.getExternalStorageDirectory()+ "/cjjx/app/"+getPackageName()+"_"+updateVersionCode+".temp");
                        if(temp.exists()){
                            // If renameTo returns false, nothing is installed and no toast is
                            // shown.
                            if(temp.renameTo(new File(Environment.getExternalStorageDirectory()+ "/cjjx/app/"+getPackageName()+"_"+updateVersionCode+".apk"))){
                                File apk=new File(Environment.getExternalStorageDirectory()+ "/cjjx/app/"+getPackageName()+"_"+updateVersionCode+".apk");
                                installApp(apk);
                            }
                        }else{
                            UIUtils.showToast("下载文件异常");
                        }
                        // Clears the progress entry whether or not installation started.
                        downloadMap.remove(10002);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes,
                                          int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Only shows a toast; the notification and the map entry stay as they
                        // were.
                        UIUtils.showToast("下载失败");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_EXTER: {
                // When permission is granted, the download resumes with the stored appUrl; when it
                // is denied, nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.downloadFile(appUrl);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns true only if the archive can be parsed, carries at least one signature, names this
     * app's package, and its signature array equals the installed app's array element by element
     * in the same order. Every other case, including a missing installed package, returns false.
     */
    static boolean isSignedLikeInstalledApp(Context context, File apk){
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void installApp(File apk){
        // A failed check deletes the file, so the next dialog offers a download again instead of
        // an install.
        if(!isSignedLikeInstalledApp(this, apk)){
            apk.delete();
            UIUtils.showToast("下载文件异常");
            return;
        }
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(this, "cjjx.app.provider", apk);//在AndroidManifest中的android:authorities值
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aboutus_iv_back:
                this.onBackPressed();
                break;
            case R.id.aboutus_tv_agreement:
                Intent intent=new Intent(AboutusActivity.this,UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.aboutus_tv_update:
                if(UIUtils.isNetworkAvailable()){
                    // The update check runs only when the network is available; otherwise only a
                    // toast is shown.
                    checkUpdateVersion();
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateVersionSuccess(UpdateVersionItem item) {
        if(item!=null){
            // Integer.parseInt throws NumberFormatException if the server sends a non-numeric
            // version code.
            int new_versioncode=Integer.parseInt(item.getVersionCode());
            int old_versioncode=getVersionCode();
            // For example, a server code of 12 against an installed 11 opens the dialog, while 11
            // against 11 only shows the "already latest" toast.
            if(new_versioncode>old_versioncode){
                // Both values are stored before showUpdateDialog, because the dialog builds its
                // file path from updateVersionCode.
                appUrl=item.getUpdateUrl();
                updateVersionCode=item.getVersionCode();
                showUpdateDialog(item);
            }else{
                UIUtils.showToast("当前已是最新版本");
            }
        }
    }

    @Override
    public void onUpdateVersionTokenError() {
        // When online, sends the user to LoginActivity and closes this screen; when offline, shows
        // a toast and stays here.
        if(UIUtils.isNetworkAvailable()){
            Intent intent = new Intent(AboutusActivity.this, LoginActivity.class);
            startActivity(intent);
            this.finish();
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
