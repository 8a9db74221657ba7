/*
 * Publishes a local video: the file is uploaded to Baidu Cloud object storage (BOS), then the
 * description, object key, hash and duration are submitted to the app's server. Path, duration and
 * hash arrive as intent extras, and initData requests storage credentials and an object name;
 * their callbacks fill client, videoBucketName, uploadVideoName and videoHost. A publish tap needs
 * client and the name, and refetches them if either is missing. Otherwise the upload runs on a
 * background thread that reports progress, success or failure to the main thread through the
 * Handler, whose success case calls publishVideo. A chosen label comes back via EventBus and is
 * appended to the description as a hashtag.
 */
package com.dalridex.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.callback.BosProgressCallback;
import com.baidubce.services.bos.model.BosObject;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.BosInfoListener;
import com.dalridex.app.listener.UploadVideoListener;
import com.dalridex.app.listener.UploadVideoNameListener;
import com.dalridex.app.model.BosInfoModel;
import com.dalridex.app.model.UploadVideoModel;
import com.dalridex.app.model.UploadVideoNameModel;
import com.dalridex.app.model.impl.BosInfoModelImpl;
import com.dalridex.app.model.impl.UploadVideoModelImpl;
import com.dalridex.app.model.impl.UploadVideoNameModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发布视频：预览、描述、标签，视频上传到BOS后提交
 */
public class VideoUploadActivity extends BaseActivity implements View.OnClickListener, BosInfoListener, UploadVideoNameListener, UploadVideoListener {

    /**
     * Message codes from the upload thread to the handler; the values only need to differ from
     * each other.
     */
    private static final int UPDATE_VIDEO_PROGRESS_CODE = 3001;
    private static final int UPDATE_VIDEO_PROGRESS_ERROR_CODE = 3002;
    private static final int UPDATE_VIDEO_SUCCESS_CODE = 3003;

    private RelativeLayout relative;
    private ImageView iv_back, iv_video;
    private EditText et_desc;
    private RelativeLayout rl_label;
    private TextView tv_label, tv_publish;

    private String userToken;
    /**
     * Sent as storeID; empty string when no shop id was saved.
     */
    private String storeId;
    //本地视频路径、时长(毫秒)、hash
    private String filePath, videoDuration, videoHash;
    //选中的标签
    private String videoLabel;
    //提交的描述
    private String videoDesc;

    private BosInfoModel bosInfoModel;
    private UploadVideoNameModel uploadVideoNameModel;
    private UploadVideoModel uploadVideoModel;

    private BosClient client;
    private String videoBucketName;
    //视频上传到BOS时的唯一名称
    private String uploadVideoName;
    private String videoHost;
    /**
     * Built from videoHost plus the object key after a successful upload, and only logged.
     */
    private String bos_videoUrl;

    private PopupWindow progressPop;
    private TextView tv_progressNum;
    private ProgressBar pb_progress;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_VIDEO_PROGRESS_CODE:
                    //上传进度
                    int uploadprogress = msg.getData().getInt("uploadprogress", 0);
                    // tv_progressNum and pb_progress are assigned together in initProgressPop, so
                    // checking one covers both.
                    if (pb_progress != null) {
                        tv_progressNum.setText(uploadprogress + "%");
                        pb_progress.setProgress(uploadprogress);
                    }
                    break;
                case UPDATE_VIDEO_PROGRESS_ERROR_CODE:
                    if (progressPop != null) {
                        progressPop.dismiss();
                    }
                    // The window is also set back to fully opaque here, as it is in the popup's
                    // dismiss listener.
                    darkenBackground(1f);
                    UIUtils.showToast("上传失败，请稍后重试");
                    break;
                case UPDATE_VIDEO_SUCCESS_CODE:
                    //视频已上传到BOS，提交视频信息
                    publishVideo();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);

        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        // Token and shop id default to empty strings when nothing was saved.
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");
        storeId = sp.getString(ConstantUtil.SPS_SHOPID, "");

        Intent intent = getIntent();
        // A missing extra leaves its field null, and the null is later put into the request map.
        filePath = intent.getStringExtra("filePath");
        videoDuration = intent.getStringExtra("videoDuration");
        videoHash = intent.getStringExtra("videoHash");

        bosInfoModel = new BosInfoModelImpl();
        uploadVideoNameModel = new UploadVideoNameModelImpl();
        uploadVideoModel = new UploadVideoModelImpl();

        initView();

        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //客户端消息响应
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        //选中标签
        if (eventItem.getMsg().equals("videoaddlabel_select")) {
            if (StringUtils.isNotBlank(eventItem.getHint())) {
                videoLabel = eventItem.getHint();
                tv_label.setText("#" + videoLabel);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //初始化布局
    private void initView() {
        relative = findViewById(R.id.videoupload_relative);
        iv_back = findViewById(R.id.videoupload_iv_back);
        iv_video = findViewById(R.id.videoupload_iv_video);
        et_desc = findViewById(R.id.videoupload_et_desc);
        rl_label = findViewById(R.id.videoupload_rl_label);
        tv_label = findViewById(R.id.videoupload_tv_label);
        tv_publish = findViewById(R.id.videoupload_tv_publish);

        //视频缩略图
        UIUtils.setNetImg(this, filePath, iv_video, R.drawable.img_video_default, R.drawable.img_video_default, true, false);

        iv_back.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        rl_label.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
    }

    //获取BOS信息和视频名称
    private void initData() {
        // The two requests are independent and may finish in either order; publishing needs the
        // results of both.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            bosInfoModel.getBosInfo(map, this);

            Map<String, String> nameMap = new HashMap<>();
            nameMap.put("userToken", userToken);
            // num is sent as 1; onUploadVideoNameSuccess keeps only the first name returned.
            nameMap.put("num", "1");
            uploadVideoNameModel.getUploadVideoName(nameMap, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    //提交视频信息
    private void publishVideo() {
        // The network is checked again because this runs after the upload finishes, which can be
        // long after the publish tap.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("storeID", storeId);
            // desc already includes any label hashtag, and sourceKey is the same object key the
            // file was uploaded under.
            map.put("desc", videoDesc);
            map.put("sourceKey", uploadVideoName);
            map.put("hash", videoHash);
            map.put("duration", videoDuration);
            uploadVideoModel.uploadVideo(map, this);
        } else {
            // Dismissing triggers the dismiss listener, which restores the window brightness.
            if (progressPop != null) {
                progressPop.dismiss();
            }
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void initProgressPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.uploadvideo_progress, null);
        tv_progressNum = view.findViewById(R.id.videoupload_tv_uploadnum);
        pb_progress = view.findViewById(R.id.videoupload_pb_progress);

        // Full-screen and focusable (last argument true), so the popup covers the page and takes
        // input while the upload runs; its transparent background lets the dimmed window show
        // through.
        progressPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        progressPop.setTouchable(true);
        progressPop.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
        // relative is the anchor view whose window the popup attaches to.
        progressPop.showAtLocation(relative, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 0.3 dims the activity window behind the popup; the dismiss listener sets it back to 1.
        darkenBackground(0.3f);

        //弹窗关闭时恢复背景
        progressPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * 视频上传到BOS
     */
    private void uploadVideo() {
        // The popup is built on the main thread before the worker starts, so progress messages
        // find its views.
        initProgressPop();

        // putObject and getObject do network work, so they run off the main thread, and results
        // reach the UI only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);

                    PutObjectRequest request = new PutObjectRequest(videoBucketName, uploadVideoName, file);

                    ObjectMetadata metadata = new ObjectMetadata();
                    // The content type is set to video/mp4 for every file, whatever its actual
                    // format.
                    metadata.setContentType("video/mp4");

                    request.setObjectMetadata(metadata);

                    request.setProgressCallback(new BosProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long bytesWritten, long totalSize) {
                            //更新上传进度
                            Message m = Message.obtain();
                            m.what = UPDATE_VIDEO_PROGRESS_CODE;
                            Bundle b = new Bundle();
                            // Multiplying before dividing keeps integer precision: 3,000,000 of
                            // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25, while dividing
                            // first would give 0 until the upload finished.
                            b.putInt("uploadprogress", (int) (bytesWritten * 100 / totalSize));
                            m.setData(b);
                            handler.sendMessage(m);
                        }
                    });

                    PutObjectResponse response = client.putObject(request);

                    // A non-blank ETag is taken as a completed upload; a blank one sends the error
                    // message.
                    if (StringUtils.isNotBlank(response.getETag())) {
                        //当视频上传到百度BOS时
                        BosObject object = client.getObject(videoBucketName, uploadVideoName);
                        bos_videoUrl = videoHost + object.getKey();
                        UIUtils.setLogInfo("eeee_video", bos_videoUrl);
                        Message message = Message.obtain();
                        message.what = UPDATE_VIDEO_SUCCESS_CODE;
                        handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 控制屏幕明暗程度
     *
     * @param bgAlphe 背景透明度：0-1
     */
    private void darkenBackground(Float bgAlphe) {
        // alpha on the window attributes sets the transparency of the whole activity window: 0.3
        // dims it, 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlphe;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoupload_iv_back:
                onBackPressed();
                break;
            case R.id.videoupload_iv_video:
                //预览视频
                Intent intent = new Intent(this, LocalVideoPlayerActivity.class);
                intent.putExtra("selectVideoPath", filePath);
                intent.putExtra("isRecord", true);
                startActivity(intent);
                break;
            case R.id.videoupload_rl_label:
                //添加标签
                startActivity(new Intent(this, VideoAddLabelActivity.class));
                break;
            case R.id.videoupload_tv_publish:
                //发布
                String desc = et_desc.getText().toString().trim();
                // A description of "nice view" with label "travel" becomes "nice view #travel"; an
                // empty description becomes "#travel", so a label alone meets the description
                // requirement.
                if (StringUtils.isNotBlank(videoLabel)) {
                    desc = StringUtils.isNotBlank(desc) ? desc + " #" + videoLabel : "#" + videoLabel;
                }
                // Checks run in order (description, network, storage readiness) and only the first
                // failure is reported.
                if (!StringUtils.isNotBlank(desc)) {
                    UIUtils.showToast("请输入视频描述");
                    break;
                }
                if (!UIUtils.isNetworkAvailable()) {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    break;
                }
                // If credentials or a name have not arrived, both requests are sent again and the
                // user has to tap publish again after they return.
                if (client == null || !StringUtils.isNotBlank(uploadVideoName)) {
                    //BOS信息或视频名称未取到，重新获取
                    UIUtils.showToast("百度云异常，请稍后重试");
                    initData();
                    break;
                }
                // Stored in a field because publishVideo runs later from the handler.
                videoDesc = desc;
                uploadVideo();
                break;
        }
    }

    @Override
    public void onBosInfoSuccess(String ak, String sk, String videoBucket, String picBucket) {
        //第三个参数为视频bucket
        videoBucketName = videoBucket;
        // Each call builds a new client from the returned keys, replacing any previous one; a
        // non-null client is what the publish tap checks.
        BosClientConfiguration config = new BosClientConfiguration();
        config.setCredentials(new DefaultBceCredentials(ak, sk));
        config.setEndpoint("https://bj.bcebos.com");
        client = new BosClient(config);
    }

    @Override
    public void onBosInfoTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onUploadVideoNameSuccess(List<String> names, String host) {
        // An empty list leaves uploadVideoName unchanged, so publishing stays refused until a
        // later call returns a name; videoHost is set either way.
        if (names.size() > 0) {
            uploadVideoName = names.get(0);
        }
        videoHost = host;
    }

    @Override
    public void onUploadVideoNameTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onUploadVideoSuccess() {
        // The bar is shown at 100% before the popup closes; dismissing also restores brightness,
        // then the activity finishes.
        if (progressPop != null) {
            tv_progressNum.setText("100%");
            pb_progress.setProgress(100);
            progressPop.dismiss();
        }
        UIUtils.showToast("发布成功");
        finish();
    }

    @Override
    public void onUploadVideoTokenError() {
        // The popup is closed and brightness restored before login opens; this activity is not
        // finished and stays on the back stack.
        if (progressPop != null) {
            progressPop.dismiss();
        }
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
