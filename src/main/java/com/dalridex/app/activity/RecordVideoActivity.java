/*
 * Offers two ways to get a short video for posting: record one with the system camera app, or pick
 * one from LocalVideoListActivity. A recording is written to a file this activity names and shares
 * with the camera through a FileProvider URI. When the camera returns, the file's size and
 * duration are checked, then VideoUploadActivity is opened with the path, duration and a hash and
 * this screen closes. For the local route, this screen stays open until an EventBus message from
 * the selection makes it finish.
 */
package com.dalridex.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.EventItem;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发布视频：拍摄视频或选择本地视频
 */
public class RecordVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult match the camera's result.
     */
    private static final int REQUEST_CODE_RECORD = 31;
    //最长录制时间(秒)
    private static final int RECORD_DURATION_LIMIT = 15;

    private ImageView iv_back;
    private TextView tv_record, tv_local;
    //录制的视频文件
    private File recordFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice when onStart runs again after returning from the
        // camera or the list screen, since only onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //客户端消息响应
    @Subscribe
    public void onEventMainThread(EventItem event) {
        //选中本地视频后，本地视频列表打开上传页，本页关闭
        if (event.getMsg().equals("localvideo_isrecord_select")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //初始化布局
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.recordvideo_iv_back);
        tv_record = (TextView) findViewById(R.id.recordvideo_tv_record);
        tv_local = (TextView) findViewById(R.id.recordvideo_tv_local);

        iv_back.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        tv_local.setOnClickListener(this);
    }

    //调用系统相机录制视频
    private void openCamera() {
        // App-specific external storage is preferred, with the internal cache directory as
        // fallback when external storage is unavailable.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getCacheDir();
        }
        // The current time in milliseconds in the name gives each recording its own file.
        recordFile = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        // The authority must match a FileProvider declared for the app, otherwise getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(this, "cjjx.app.provider", recordFile);

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, RECORD_DURATION_LIMIT);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app read and write the content URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CODE_RECORD);
        } catch (ActivityNotFoundException e) {
            UIUtils.showToast("未找到相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RECORD && resultCode == RESULT_OK) {
            // A missing or empty file counts as a failed recording even when the camera reported
            // success.
            if (recordFile == null || recordFile.length() <= 0) {
                UIUtils.showToast("录制失败，请重试");
                return;
            }
            String path = recordFile.getAbsolutePath();
            //视频时长(毫秒)
            String duration = null;
            // The duration is read from the file's metadata as a string of milliseconds; any
            // failure leaves it null, and the retriever is released in finally either way.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reads as "duration is blank": a null or empty duration stops the flow with a toast.
            if (!StringUtils.isNotBlank(duration)) {
                UIUtils.showToast("视频读取失败，请重试");
                return;
            }

            //打开上传页
            Intent intent = new Intent(this, VideoUploadActivity.class);
            intent.putExtra("isRecord", true);
            intent.putExtra("filePath", path);
            intent.putExtra("videoDuration", duration);
            // The hash is computed from the path string, so it is derived from the file's location
            // rather than its bytes.
            intent.putExtra("videoHash", UIUtils.stringToMD5(path));
            startActivity(intent);
            // This screen closes once the upload page is started, so going back from the upload
            // page does not return here.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordvideo_iv_back:
                onBackPressed();
                break;
            case R.id.recordvideo_tv_record:
                //拍摄视频
                openCamera();
                break;
            case R.id.recordvideo_tv_local:
                //本地视频(15秒以内)，选中后由本地视频列表打开上传页
                Intent intent = new Intent(this, LocalVideoListActivity.class);
                // Both flags are read by LocalVideoListActivity; this activity is not finished
                // here and waits for the selection event.
                intent.putExtra("isRecord", true);
                intent.putExtra("timelimit", true);
                startActivity(intent);
                break;
        }
    }
}
