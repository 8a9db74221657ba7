/*
 * Lets the user fill three video slots and three image slots for one ad template, uploads local
 * files to Baidu BOS and submits the video URLs to the server. Setup sends requests for the BOS
 * credentials and buckets, for three video and three image object names, and for the template's
 * current content, whose videos prefill the slots. Saving walks a chain of messages through one
 * main-thread handler: each filled video slot is either uploaded or, when its path starts with
 * "http", used as it is, and each success message starts the next filled slot. submitAdInfo then
 * uploads the picked images one by one before posting. Video picks arrive as EventBus events and
 * image picks through onActivityResult, and any failure lands on one shared error message.
 */
package com.dalridex.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.callback.BosProgressCallback;
import com.baidubce.services.bos.model.BosObject;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.SubmitAdInfoListener;
import com.dalridex.app.listener.TvAdInfoListener;
import com.dalridex.app.listener.TvBosInfoListener;
import com.dalridex.app.listener.UploadAdImgNameListener;
import com.dalridex.app.listener.UploadAdVideoNameListener;
import com.dalridex.app.matisse.Matisse;
import com.dalridex.app.model.SubmitAdInfoModel;
import com.dalridex.app.model.TvAdInfoModel;
import com.dalridex.app.model.TvBosInfoModel;
import com.dalridex.app.model.UploadAdImgNameModel;
import com.dalridex.app.model.UploadAdVideoNameModel;
import com.dalridex.app.model.impl.SubmitAdInfoModelImpl;
import com.dalridex.app.model.impl.TvAdInfoModelImpl;
import com.dalridex.app.model.impl.TvBosInfoModelImpl;
import com.dalridex.app.model.impl.UploadAdImgNameModelImpl;
import com.dalridex.app.model.impl.UploadAdVideoNameModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.GifSizeFilter;
import com.dalridex.app.view.Glide4Engine;
import com.jaeger.library.StatusBarUtil;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Edits up to three ad videos and up to three images for one template. Local files are uploaded to
 * BOS one at a time, videos then images, then the resulting video URLs are submitted. Setup starts
 * three requests (BOS credentials, video object names, image object names), and saving needs the
 * results of all three.
 */
public class AdUploadActivity extends BaseActivity implements View.OnClickListener, SubmitAdInfoListener, TvAdInfoListener, TvBosInfoListener, UploadAdImgNameListener, UploadAdVideoNameListener {

    /**
     * Message codes for the handler. Progress codes carry a percent under the bundle key
     * "uploadprogress". Success codes carry nothing, because the slot's URL is already stored in a
     * field before they are sent.
     */
    private static final int UPDATE_VIDEO_PROGRESS_CODE = 2001;
    private static final int UPDATE_VIDEO_PROGRESS_CODE2 = 2021;
    private static final int UPDATE_VIDEO_PROGRESS_CODE3 = 2031;
    /**
     * Shared by every failure in the video and image uploads and in the URL lookups, so one
     * handler case ends any chain.
     */
    private static final int UPDATE_VIDEO_PROGRESS_ERROR_CODE = 2002;
    private static final int UPDATE_VIDEO_SUCCESS_CODE = 2003;
    private static final int UPDATE_VIDEO_SUCCESS_CODE2 = 2022;
    private static final int UPDATE_VIDEO_SUCCESS_CODE3 = 2033;
    private static final int UPDATE_IMG_PROGRESS_CODE_1 = 2004;
    private static final int UPDATE_IMG_PROGRESS_CODE_2 = 2005;
    private static final int UPDATE_IMG_PROGRESS_CODE_3 = 2006;
    private static final int UPDATE_IMG_SUCCESS_CODE_1 = 2007;
    private static final int UPDATE_IMG_SUCCESS_CODE_2 = 2008;
    private static final int UPDATE_IMG_SUCCESS_CODE_3 = 2009;
    /**
     * Read from the "aditemid" intent extra and sent as template_id on submit.
     */
    private String template_id;
    private RelativeLayout relative;
    private ImageView iv_back;
    private PopupWindow popupWindow;
    /**
     * userToken and storeId come from shared preferences and default to "" when absent. userToken
     * goes into all three request maps built in this class.
     */
    private String userToken;
    private String storeId;
    private TextView tv_save;

    /**
     * Each model reports back through the listener interfaces this activity implements. Their
     * success callbacks fill the names, hosts, buckets and client that the save chain reads.
     */
    private UploadAdVideoNameModel uploadAdVideoNameModel;
    private UploadAdImgNameModel uploadAdImgNameModel;
    private TvBosInfoModel tvBosInfoModel;
    private SubmitAdInfoModel submitAdInfoModel;
    private TvAdInfoModel tvAdInfoModel;

    /**
     * Object keys for video slots 1 to 3, taken from the first three entries of the video-name
     * reply. They stay null until that reply arrives, and uploadVideoImg does nothing while the
     * key it is given is blank.
     */
    private String uploadVideoName;
    private String uploadVideoName2;
    private String uploadVideoName3;
    /**
     * Prefix joined to an object key to form a stored URL. Host H and key K give H followed
     * directly by K, with no separator added.
     */
    private String videoHost;
    /**
     * Final URL for each video slot. It is set either from the uploaded object's key or straight
     * from an http path, and submitAdInfo collects the three in slot order.
     */
    private String bos_videoUrl;
    private String bos_videoUrl2;
    private String bos_videoUrl3;

    /**
     * Both bucket names are set together with the client in onTvBosInfoSuccess.
     */
    private String imgBucketName;
    private String videoBucketName;

    /**
     * Null until the BOS info reply arrives. Save checks it and shows an error toast while it is
     * still null.
     */
    private BosClient client;
    /**
     * Written by whichever upload thread ran its plain putObject last. The handler reads its ETag
     * to decide whether an upload has finished.
     */
    private PutObjectResponse putObjectFromFileResponse;
    /**
     * These exist only after initProgressPop. submitAdInfo checks them for null because a chain
     * made only of http paths never creates the popup.
     */
    private TextView tv_progressNum;
    private ProgressBar pb_progress;
    private PopupWindow progressPop;


    /**
     * Ties the image picker's result to the check in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * Result of the latest pick. Only its first entry is used.
     */
    private List<Uri> mSelected;
    /**
     * The image slot, 1 to 3, that the pending pick will fill. The add-tile click sets it before
     * the picker opens.
     */
    private int currImg = 1;
    private ImageView iv_img1;
    private ImageView iv_img2;
    private ImageView iv_img3;
    private ImageView iv_close1;
    private ImageView iv_close2;
    private ImageView iv_close3;
    private LinearLayout ll_none1;
    private LinearLayout ll_none2;
    private LinearLayout ll_none3;

    /**
     * Picked image Uris in slot order, where index 0 is slot 1. Picks append and deletes shift
     * later entries left, so the size always equals the number of filled image slots.
     */
    private List<Uri> localSelectImgs;
    /**
     * Scratch list of file paths, rebuilt on each image tap for the viewer. It is created as an
     * ArrayList, which the cast in onClick relies on.
     */
    private List<String> list_imgs;
    /**
     * Object keys for image slots 1 to 3, taken from the image-name reply.
     */
    private String uploadImgName1;
    private String uploadImgName2;
    private String uploadImgName3;
    private String imgHost;
    /**
     * URLs of the uploaded images. submitAdInfo reads a blank bos_imgUrl1 as meaning the image
     * uploads have not run yet.
     */
    private String bos_imgUrl1;
    private String bos_imgUrl2;
    private String bos_imgUrl3;

    /**
     * Set on the first video upload and never cleared in this class, so the progress popup is
     * built at most once per activity instance.
     */
    private boolean isInitProgress = false;//是否初始化progressPop
    /**
     * The handler is created while the activity is constructed on the main thread, so every case
     * runs on the main thread. This holds even when the message comes from an upload or lookup
     * thread, and it is why the cases may touch views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Progress for video slot 3. The bar updates only while it still reads 0 or less,
                // so once an earlier slot has moved it, this slot's percentages are not shown.
                case UPDATE_VIDEO_PROGRESS_CODE3:
                    int uploadprogress3 = msg.getData().getInt("uploadprogress", 0);
                    if (uploadprogress3 < 100 && pb_progress.getProgress() <= 0) {
                        tv_progressNum.setText(uploadprogress3 + "%");
                        pb_progress.setProgress(uploadprogress3);
                    }
                    // A value of 100 counts as done only when the stored response has a non-blank
                    // ETag. That response comes from the plain putObject in uploadVideoImg, which
                    // finishes before the progress-tracked request starts, so it is already set
                    // when these messages arrive.
                    if (uploadprogress3 >= 100 && StringUtils.isNotBlank(putObjectFromFileResponse.getETag())) {
                        //当视频上传到百度BOS时
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // getObject is a network call, so it runs on a new thread
                                    // rather than on the main thread that is handling this
                                    // message. The URL is built from the key it returns.
                                    BosObject object = client.getObject(videoBucketName, uploadVideoName3);
                                    Message message = Message.obtain();
                                    message.what = UPDATE_VIDEO_SUCCESS_CODE3;
                                    // The URL field is written before the success message is sent,
                                    // so the success case reads it already set.
                                    bos_videoUrl3 = videoHost + object.getKey();
                                    Log.e("eeee_video", videoHost + object.getKey());
                                    handler.sendMessage(message);
                                } catch (Exception e) {
                                    // Any failure of the lookup ends the chain through the shared
                                    // error case.
                                    Message message = Message.obtain();
                                    message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                    break;
                // Progress for video slot 1. Only values below 90 are displayed, and the bar jumps
                // to 100% when submitAdInfo runs. For example, 45 shows "45%", while 95 leaves the
                // last value below 90 on screen.
                case UPDATE_VIDEO_PROGRESS_CODE:
                    int uploadprogress = msg.getData().getInt("uploadprogress", 0);
                    if (uploadprogress < 90) {
                        tv_progressNum.setText(uploadprogress + "%");
                        pb_progress.setProgress(uploadprogress);
                    }

                    // Same completion test and key lookup as slot 3, here using slot 1's object
                    // name and URL field.
                    if (uploadprogress >= 100 && StringUtils.isNotBlank(putObjectFromFileResponse.getETag())) {
                        //当视频上传到百度BOS时
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BosObject object = client.getObject(videoBucketName, uploadVideoName);
                                    Message message = Message.obtain();
                                    message.what = UPDATE_VIDEO_SUCCESS_CODE;
                                    bos_videoUrl = videoHost + object.getKey();
                                    Log.e("eeee_video", videoHost + object.getKey());
                                    handler.sendMessage(message);
                                } catch (Exception e) {
                                    Message message = Message.obtain();
                                    message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                    break;
                case UPDATE_VIDEO_PROGRESS_CODE2:
                    int uploadprogress2 = msg.getData().getInt("uploadprogress", 0);
                    // Slot 2 applies both limits: the value must be below 90, and the bar must
                    // still read 0 or less.
                    if (uploadprogress2 < 90 && pb_progress.getProgress() <= 0) {
                        tv_progressNum.setText(uploadprogress2 + "%");
                        pb_progress.setProgress(uploadprogress2);
                    }

                    // Same completion test and lookup for slot 2's object name.
                    if (uploadprogress2 >= 100 && StringUtils.isNotBlank(putObjectFromFileResponse.getETag())) {
                        //当视频上传到百度BOS时
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BosObject object = client.getObject(videoBucketName, uploadVideoName2);
                                    Message message = Message.obtain();
                                    message.what = UPDATE_VIDEO_SUCCESS_CODE2;
                                    bos_videoUrl2 = videoHost + object.getKey();
                                    Log.e("eeee_video", videoHost + object.getKey());
                                    handler.sendMessage(message);
                                } catch (Exception e) {
                                    Message message = Message.obtain();
                                    message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                    break;
                // Closes the progress popup if it was ever built, restores full window brightness
                // and reports the failure. No later step is started, so the user must press save
                // again.
                case UPDATE_VIDEO_PROGRESS_ERROR_CODE:
                    if (progressPop != null) {
                        progressPop.dismiss();
                    }
                    darkenBackground(1f);
                    UIUtils.showToast("上传失败，请稍后重试");
                    break;
                // Slot 1 is done. If slots 2 and 3 are both blank the chain goes to submitAdInfo.
                // Otherwise it goes to slot 2 if that slot is filled, else to slot 3, so empty
                // slots are skipped.
                case UPDATE_VIDEO_SUCCESS_CODE:
                    if (!StringUtils.isNotBlank(selectVideoPath2) && !StringUtils.isNotBlank(selectVideoPath3)) {
                        submitAdInfo();
                    } else {
                        if (StringUtils.isNotBlank(selectVideoPath2)) {
                            // A path starting with "http" is taken as already hosted. It becomes
                            // the slot's URL and the slot's success code is posted without any
                            // upload.
                            if (selectVideoPath2.startsWith("http")) {
                                Message m = Message.obtain();
                                m.what = UPDATE_VIDEO_SUCCESS_CODE2;
                                bos_videoUrl2 = selectVideoPath2;
                                handler.sendMessage(m);
                            } else {
                                //上传视频2到BOS
                                uploadVideoImg(selectVideoPath2, uploadVideoName2, UPDATE_VIDEO_PROGRESS_CODE2);
                            }
                        } else if (StringUtils.isNotBlank(selectVideoPath3)) {
                            if (selectVideoPath3.startsWith("http")) {
                                Message m = Message.obtain();
                                m.what = UPDATE_VIDEO_SUCCESS_CODE3;
                                bos_videoUrl3 = selectVideoPath3;
                                handler.sendMessage(m);
                            } else {
                                //上传视频3到BOS
                                uploadVideoImg(selectVideoPath3, uploadVideoName3, UPDATE_VIDEO_PROGRESS_CODE3);
                            }

                        }
                    }

                    break;
                // Slot 2 is done. Slot 3 follows when it is filled, with the same http shortcut;
                // otherwise the chain submits.
                case UPDATE_VIDEO_SUCCESS_CODE2:
                    if (!StringUtils.isNotBlank(selectVideoPath3)) {
                        submitAdInfo();
                    } else {
                        if (selectVideoPath3.startsWith("http")) {
                            Message m = Message.obtain();
                            m.what = UPDATE_VIDEO_SUCCESS_CODE3;
                            bos_videoUrl3 = selectVideoPath3;
                            handler.sendMessage(m);
                        } else {
                            //上传视频3到BOS
                            uploadVideoImg(selectVideoPath3, uploadVideoName3, UPDATE_VIDEO_PROGRESS_CODE3);
                        }
                    }
                    break;
                // Slot 3 is always the last video step, so the chain moves on to the image uploads
                // and then to the submit.
                case UPDATE_VIDEO_SUCCESS_CODE3:
                    submitAdInfo();
                    break;
                // Image progress never touches the bar; only the completion test matters. For
                // example, messages at 30 and 70 are ignored, while one at 100 with a non-blank
                // ETag starts the lookup.
                case UPDATE_IMG_PROGRESS_CODE_1:
                    int uploadprogress_1 = msg.getData().getInt("uploadprogress", 0);
                    if (uploadprogress_1 >= 100 && StringUtils.isNotBlank(putObjectFromFileResponse.getETag())) {
                        //当图片上传到百度BOS时
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BosObject object = client.getObject(imgBucketName, uploadImgName1);
                                    Message message = Message.obtain();
                                    message.what = UPDATE_IMG_SUCCESS_CODE_1;
                                    // The image URL is built from imgHost and the returned key, in
                                    // the same way as for videos.
                                    bos_imgUrl1 = imgHost + object.getKey();
                                    Log.e("eeee_img1", imgHost + object.getKey());
                                    handler.sendMessage(message);
                                } catch (Exception e) {
                                    Message message = Message.obtain();
                                    message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                    break;
                // Same completion test and lookup for image slot 2.
                case UPDATE_IMG_PROGRESS_CODE_2:
                    int uploadprogress_2 = msg.getData().getInt("uploadprogress", 0);
                    if (uploadprogress_2 >= 100 && StringUtils.isNotBlank(putObjectFromFileResponse.getETag())) {
                        //当图片上传到百度BOS时
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BosObject object = client.getObject(imgBucketName, uploadImgName2);
                                    Message message = Message.obtain();
                                    message.what = UPDATE_IMG_SUCCESS_CODE_2;
                                    bos_imgUrl2 = imgHost + object.getKey();
                                    Log.e("eeee_img2", imgHost + object.getKey());
                                    handler.sendMessage(message);
                                } catch (Exception e) {
                                    Message message = Message.obtain();
                                    message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                    break;
                // Same completion test and lookup for image slot 3.
                case UPDATE_IMG_PROGRESS_CODE_3:
                    int uploadprogress_3 = msg.getData().getInt("uploadprogress", 0);
                    if (uploadprogress_3 >= 100 && StringUtils.isNotBlank(putObjectFromFileResponse.getETag())) {
                        //当图片上传到百度BOS时
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BosObject object = client.getObject(imgBucketName, uploadImgName3);
                                    Message message = Message.obtain();
                                    message.what = UPDATE_IMG_SUCCESS_CODE_3;
                                    bos_imgUrl3 = imgHost + object.getKey();
                                    Log.e("eeee_img3", imgHost + object.getKey());
                                    handler.sendMessage(message);
                                } catch (Exception e) {
                                    Message message = Message.obtain();
                                    message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                    break;
                // Image 1 is done. Image 2 is uploaded next when at least two images were picked.
                // Otherwise the chain returns to submitAdInfo, which now finds bos_imgUrl1 set and
                // posts.
                case UPDATE_IMG_SUCCESS_CODE_1:
                    if (localSelectImgs.size() > 1) {
                        uploadImg2Bos(uploadImgName2, 1, UPDATE_IMG_PROGRESS_CODE_2);
                    } else {
                        submitAdInfo();
                    }
                    break;
                // Image 2 is done. Image 3 follows when three were picked; otherwise the chain
                // submits.
                case UPDATE_IMG_SUCCESS_CODE_2:
                    if (localSelectImgs.size() > 2) {
                        uploadImg2Bos(uploadImgName3, 2, UPDATE_IMG_PROGRESS_CODE_3);
                    } else {
                        submitAdInfo();
                    }
                    break;
                // At most three images can be picked, so image 3 always leads to the submit.
                case UPDATE_IMG_SUCCESS_CODE_3:
                    submitAdInfo();
                    break;
            }
        }
    };

    /**
     * Sets up the window, the stored session, the models and the image lists. It then binds views,
     * which also sends the BOS and name requests, and finally loads the template's current
     * content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_upload);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        // On API 23 and up, lays the content under the status bar and asks for dark status-bar
        // icons over the white bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);

        // When nothing is stored, the requests go out with an empty token and shop id.
        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");
        storeId = sp.getString(ConstantUtil.SPS_SHOPID, "");

        // The models must exist before initView, because initView calls initSourceKey, which uses
        // three of them.
        uploadAdVideoNameModel = new UploadAdVideoNameModelImpl();
        uploadAdImgNameModel = new UploadAdImgNameModelImpl();
        tvBosInfoModel = new TvBosInfoModelImpl();
        submitAdInfoModel = new SubmitAdInfoModelImpl();
        tvAdInfoModel = new TvAdInfoModelImpl();

        Intent intent = getIntent();
        template_id = intent.getStringExtra("aditemid");
        // Both lists are created before initView wires the clicks that read them.
        localSelectImgs = new ArrayList<>();
        list_imgs = new ArrayList<>();
        initView();

        // The reply to this request may prefill the video slots through onTvAdInfoSuccess.
        initData();
    }

    /**
     * EventBus throws if a subscriber registers twice, and onStart runs every time the activity
     * returns to the foreground, so registration is guarded. It is undone only in onDestroy, so
     * events posted while a chooser activity is in front still arrive here.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Video source for each slot: a local file path or an http URL, with "" or null meaning the
     * slot is empty. Events and the server's current content set these; delete events clear them.
     */
    private String selectVideoPath;//选中的本地视频路径1
    private String selectVideoPath2;//选中的本地视频路径2
    private String selectVideoPath3;//选中的本地视频路径3
    /**
     * Dispatches on the event's message string, with the hint carrying the chosen path. Local and
     * online picks for the same slot are treated alike apart from the toast; whether to upload is
     * decided later by the http prefix.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // getMsg() is dereferenced directly, so an event whose message is null throws here.
        if (eventItem.getMsg().equals("localvideo_select")) {
            if (StringUtils.isNotBlank(eventItem.getHint())) {
                selectVideoPath = eventItem.getHint();
                // Shows the play overlay and loads the chosen path into the slot's image view.
                iv_play.setVisibility(View.VISIBLE);
                UIUtils.setNetImg(this, selectVideoPath, iv_local, -1, -1, false, false);
            } else {
                UIUtils.showToast("本地视频异常");
            }
        } else if (eventItem.getMsg().equals("localvideo_select_2")) {
            if (StringUtils.isNotBlank(eventItem.getHint())) {
                selectVideoPath2 = eventItem.getHint();
                iv_play2.setVisibility(View.VISIBLE);
                UIUtils.setNetImg(this, selectVideoPath2, iv_local2, -1, -1, false, false);
            } else {
                UIUtils.showToast("本地视频异常");
            }
        } else if (eventItem.getMsg().equals("localvideo_select_3")) {
            if (StringUtils.isNotBlank(eventItem.getHint())) {
                selectVideoPath3 = eventItem.getHint();
                iv_play3.setVisibility(View.VISIBLE);
                UIUtils.setNetImg(this, selectVideoPath3, iv_local3, -1, -1, false, false);
            } else {
                UIUtils.showToast("本地视频异常");
            }
        } else if (eventItem.getMsg().equals("server_video_select")) {
            if (StringUtils.isNotBlank(eventItem.getHint())) {
                selectVideoPath = eventItem.getHint();
                iv_play.setVisibility(View.VISIBLE);
                UIUtils.setNetImg(this, selectVideoPath, iv_local, -1, -1, false, false);
            } else {
                UIUtils.showToast("在线视频异常");
            }
        } else if (eventItem.getMsg().equals("server_video_select_2")) {
            if (StringUtils.isNotBlank(eventItem.getHint())) {
                selectVideoPath2 = eventItem.getHint();
                iv_play2.setVisibility(View.VISIBLE);
                UIUtils.setNetImg(this, selectVideoPath2, iv_local2, -1, -1, false, false);
            } else {
                UIUtils.showToast("在线视频异常");
            }
        } else if (eventItem.getMsg().equals("server_video_select_3")) {
            if (StringUtils.isNotBlank(eventItem.getHint())) {
                selectVideoPath3 = eventItem.getHint();
                iv_play3.setVisibility(View.VISIBLE);
                UIUtils.setNetImg(this, selectVideoPath3, iv_local3, -1, -1, false, false);
            } else {
                UIUtils.showToast("在线视频异常");
            }
        } else if (eventItem.getMsg().equals("localvideo_delete")) {
            // Empties the slot, hides the play overlay and restores the placeholder, so tapping
            // the tile opens the chooser popup again.
            selectVideoPath = "";
            iv_play.setVisibility(View.GONE);
            UIUtils.setNetImg(this, R.drawable.img_videoupload_local, iv_local, R.drawable.img_videoupload_local, R.drawable.img_videoupload_local, false, false);
        } else if (eventItem.getMsg().equals("localvideo_delete_2")) {
            selectVideoPath2 = "";
            iv_play2.setVisibility(View.GONE);
            UIUtils.setNetImg(this, R.drawable.img_videoupload_local, iv_local2, R.drawable.img_videoupload_local, R.drawable.img_videoupload_local, false, false);
        } else if (eventItem.getMsg().equals("localvideo_delete_3")) {
            selectVideoPath3 = "";
            iv_play3.setVisibility(View.GONE);
            UIUtils.setNetImg(this, R.drawable.img_videoupload_local, iv_local3, R.drawable.img_videoupload_local, R.drawable.img_videoupload_local, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Image views for the three video slots and their play overlays. Tile clicks open the chooser
     * only while a slot is empty; play clicks work only while it is filled.
     */
    private ImageView iv_local;
    private ImageView iv_local2;
    private ImageView iv_local3;
    private ImageView iv_play;
    private ImageView iv_play2;
    private ImageView iv_play3;

    /**
     * Binds views, resets the three video tiles to the placeholder and shows only the first image
     * add-tile. It then starts the BOS and name requests before wiring clicks.
     */
    private void initView() {
        relative = findViewById(R.id.relative);
        iv_back = findViewById(R.id.adupload_iv_back);
        iv_img1 = findViewById(R.id.adupload_iv_img1);
        iv_img2 = findViewById(R.id.adupload_iv_img2);
        iv_img3 = findViewById(R.id.adupload_iv_img3);
        iv_close1 = findViewById(R.id.adupload_iv_close1);
        iv_close2 = findViewById(R.id.adupload_iv_close2);
        iv_close3 = findViewById(R.id.adupload_iv_close3);
        ll_none1 = findViewById(R.id.adupload_ll_img_none1);
        ll_none2 = findViewById(R.id.adupload_ll_img_none2);
        ll_none3 = findViewById(R.id.adupload_ll_img_none3);
        tv_save = findViewById(R.id.adupload_tv_save);
        iv_local = findViewById(R.id.adupload_iv_localvideo);
        iv_play = findViewById(R.id.adupload_iv_play);
        iv_local2 = findViewById(R.id.adupload_iv_localvideo2);
        iv_play2 = findViewById(R.id.adupload_iv_play2);
        iv_local3 = findViewById(R.id.adupload_iv_localvideo3);
        iv_play3 = findViewById(R.id.adupload_iv_play3);

        UIUtils.setNetImg(this, R.drawable.img_videoupload_local, iv_local, R.drawable.img_videoupload_local, R.drawable.img_videoupload_local, true, false);
        UIUtils.setNetImg(this, R.drawable.img_videoupload_local, iv_local2, R.drawable.img_videoupload_local, R.drawable.img_videoupload_local, true, false);
        UIUtils.setNetImg(this, R.drawable.img_videoupload_local, iv_local3, R.drawable.img_videoupload_local, R.drawable.img_videoupload_local, true, false);

        // Starting state: no images, and only slot 1's add-tile visible. Each pick reveals the
        // next tile, which keeps the slots filled in order.
        iv_img1.setVisibility(View.GONE);
        iv_img2.setVisibility(View.GONE);
        iv_img3.setVisibility(View.GONE);
        iv_close1.setVisibility(View.GONE);
        iv_close2.setVisibility(View.GONE);
        iv_close3.setVisibility(View.GONE);
        ll_none1.setVisibility(View.VISIBLE);
        ll_none2.setVisibility(View.GONE);
        ll_none3.setVisibility(View.GONE);

        // Runs once per activity. A save pressed before the replies arrive finds client null, or
        // finds blank object names that make uploadVideoImg return without acting.
        initSourceKey();

        iv_back.setOnClickListener(this);
        iv_img1.setOnClickListener(this);
        iv_img2.setOnClickListener(this);
        iv_img3.setOnClickListener(this);
        iv_close1.setOnClickListener(this);
        iv_close2.setOnClickListener(this);
        iv_close3.setOnClickListener(this);
        ll_none1.setOnClickListener(this);
        ll_none2.setOnClickListener(this);
        ll_none3.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_local.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        iv_local2.setOnClickListener(this);
        iv_play2.setOnClickListener(this);
        iv_local3.setOnClickListener(this);
        iv_play3.setOnClickListener(this);
    }

    private void initData() {
        // The request is sent only when the network is up; otherwise the slots stay empty and a
        // toast explains why.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            tvAdInfoModel.getTvAdInfo(map, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Ends the video chain. It first detours through the image uploads, and is called again by the
     * last image step; it then posts the collected video URLs.
     */
    private void submitAdInfo() {
        // Where the video chain ends, the picked images are uploaded first; the last one submits.
        if (localSelectImgs.size() > 0 && StringUtils.isBlank(bos_imgUrl1)) {
            uploadImg2Bos(uploadImgName1, 0, UPDATE_IMG_PROGRESS_CODE_1);
            return;
        }
        // Builds store_content by hand as a JSON object holding one array of the non-blank video
        // URLs in slot order. For example, URLs a in slot 1 and c in slot 3 leave str ending in
        // "c", with a trailing comma, and trimming gives {"v1_video":["a","c"]}.
        if (UIUtils.isNetworkAvailable()) {
            List<String> list_info = new ArrayList<>();
            if (StringUtils.isNotBlank(bos_videoUrl)) {
                list_info.add(bos_videoUrl);
            }
            if (StringUtils.isNotBlank(bos_videoUrl2)) {
                list_info.add(bos_videoUrl2);
            }
            if (StringUtils.isNotBlank(bos_videoUrl3)) {
                list_info.add(bos_videoUrl3);
            }
            String str = "{\"v1_video\":[";
            for (int i = 0; i < list_info.size(); i++) {
                str += "\"" + list_info.get(i) + "\",";
            }
            // The substring drops the single trailing comma that the loop leaves after the last
            // URL.
            String store_content = str.substring(0, str.length() - 1) + "]}";
            Log.e("eeee_info", store_content);

            // Null when no local video was uploaded, since only uploadVideoImg creates the popup.
            if (tv_progressNum != null && pb_progress != null) {
                tv_progressNum.setText("100%");
                pb_progress.setProgress(100);
            }
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("template_id", template_id);
            map.put("store_id", storeId);
            map.put("store_content", store_content);
            // Image URLs are not part of the payload: only the video array is sent, with
            // ad_version fixed at "1".
            map.put("ad_version", "1");
            // On success, onSubmitAdInfoSuccess closes the popup and finishes the activity.
            submitAdInfoModel.submitAdInfo(map, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void initSourceKey() {
        if (UIUtils.isNetworkAvailable()) {
            // One map is reused for all three requests, so each call is made after any keys added
            // before it. The BOS info request gets userToken, the video-name request adds num=3,
            // and the image-name request adds type=3 on top of num=3.
            Map<String, String> map = new HashMap<>();
            map.put("userToken", userToken);
            tvBosInfoModel.getTvBosInfo(map, this);

            map.put("num", 3 + "");
            uploadAdVideoNameModel.getUploadAdVideoName(map, this);

            map.put("type", 3 + "");
            uploadAdImgNameModel.getUploadAdImgName(map, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void openPhotos() {
        // Opens the image picker for exactly one image with capture off. Its result returns to
        // onActivityResult under REQUEST_CODE_CHOOSE. The GIF filter is given 5 × 1024 × 1024 =
        // 5,242,880 bytes.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_MyTheme)
                .imageEngine(new Glide4Engine())
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "cjjx.app.provider", "pic"))
                .addFilter(new GifSizeFilter(5 * 1024 * 1024))
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored. currImg chooses the slot to fill,
        // and the picked Uri is appended to the list. Because only the next empty slot's add-tile
        // is ever shown, list index and slot stay aligned: with slot 1 filled, a pick for slot 2
        // makes the size 2 and reveals add-tile 3.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            if (currImg == 1) {
                iv_img1.setVisibility(View.VISIBLE);
                iv_close1.setVisibility(View.VISIBLE);
                ll_none1.setVisibility(View.GONE);
                ll_none2.setVisibility(View.VISIBLE);

                iv_img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                localSelectImgs.add(mSelected.get(0));
                UIUtils.setNetImg(this, mSelected.get(0), iv_img1, R.drawable.img_default, R.drawable.img_default, false, false);
            } else if (currImg == 2) {
                iv_img2.setVisibility(View.VISIBLE);
                iv_close2.setVisibility(View.VISIBLE);
                ll_none2.setVisibility(View.GONE);
                ll_none3.setVisibility(View.VISIBLE);

                iv_img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                localSelectImgs.add(mSelected.get(0));
                UIUtils.setNetImg(this, mSelected.get(0), iv_img2, R.drawable.img_default, R.drawable.img_default, false, false);
            } else if (currImg == 3) {
                iv_img3.setVisibility(View.VISIBLE);
                iv_close3.setVisibility(View.VISIBLE);
                // Slot 3 reveals no further add-tile, so at most three images are held.
                ll_none3.setVisibility(View.GONE);

                iv_img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                localSelectImgs.add(mSelected.get(0));
                UIUtils.setNetImg(this, mSelected.get(0), iv_img3, R.drawable.img_default, R.drawable.img_default, false, false);
            }
        }
    }

    /**
     * Removes the image at a list index and redraws every slot from what remains, shifting later
     * images left. For example, with a, b and c, deleting index 0 puts b in slot 1, c in slot 2
     * and the add-tile in slot 3. An index past the end is ignored.
     */
    private void deleteImg(int index) {
        if (index < localSelectImgs.size()) {
            localSelectImgs.remove(index);

            if (localSelectImgs.size() == 0) {
                iv_img1.setVisibility(View.GONE);
                iv_img2.setVisibility(View.GONE);
                iv_img3.setVisibility(View.GONE);
                iv_close1.setVisibility(View.GONE);
                iv_close2.setVisibility(View.GONE);
                iv_close3.setVisibility(View.GONE);
                ll_none1.setVisibility(View.VISIBLE);
                ll_none2.setVisibility(View.GONE);
                ll_none3.setVisibility(View.GONE);
            } else if (localSelectImgs.size() == 1) {
                iv_img1.setVisibility(View.VISIBLE);
                iv_img2.setVisibility(View.GONE);
                iv_img3.setVisibility(View.GONE);
                iv_close1.setVisibility(View.VISIBLE);
                iv_close2.setVisibility(View.GONE);
                iv_close3.setVisibility(View.GONE);
                ll_none1.setVisibility(View.GONE);
                ll_none2.setVisibility(View.VISIBLE);
                ll_none3.setVisibility(View.GONE);

                iv_img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                UIUtils.setNetImg(this, localSelectImgs.get(0), iv_img1, R.drawable.img_default, R.drawable.img_default, false, false);
            } else if (localSelectImgs.size() == 2) {
                iv_img1.setVisibility(View.VISIBLE);
                iv_img2.setVisibility(View.VISIBLE);
                iv_img3.setVisibility(View.GONE);
                iv_close1.setVisibility(View.VISIBLE);
                iv_close2.setVisibility(View.VISIBLE);
                iv_close3.setVisibility(View.GONE);
                ll_none1.setVisibility(View.GONE);
                ll_none2.setVisibility(View.GONE);
                ll_none3.setVisibility(View.VISIBLE);

                iv_img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                UIUtils.setNetImg(this, localSelectImgs.get(0), iv_img1, R.drawable.img_default, R.drawable.img_default, false, false);
                iv_img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                UIUtils.setNetImg(this, localSelectImgs.get(1), iv_img2, R.drawable.img_default, R.drawable.img_default, false, false);
            }
        }
    }

    /**
     * Builds and shows a full-screen focusable popup holding the percent text and the bar, and
     * points tv_progressNum and pb_progress into it for the handler.
     */
    private void initProgressPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.uploadvideo_progress, null);
        tv_progressNum = view.findViewById(R.id.videoupload_tv_uploadnum);
        pb_progress = view.findViewById(R.id.videoupload_pb_progress);

        progressPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        progressPop.setTouchable(true);

        // Returning false lets every touch continue to normal dispatch instead of being consumed
        // here.
        progressPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        progressPop.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
        progressPop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        darkenBackground(0.3f);

        // Any dismiss, whether from the error case or from a successful submit, restores full
        // window brightness.
        progressPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        progressPop.update();
    }

    /**
     * 图片上传到BOS
     *
     * @param objectKey     用户保存图片到BOS时的唯一键
     * @param index         上传图片的索引
     * @param progressIndex 每次上传多张图片时的回调索引
     */
    private void uploadImg2Bos(final String objectKey, final int index, final int progressIndex) {
        // The outer catch covers only starting the thread. Inside the thread, any exception (a
        // service error, the network dropping, a missing file) is turned into the error message.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Turns the picked Uri into a real file path. index follows the slot order
                        // of localSelectImgs.
                        File file = new File(UIUtils.getRealFilePath(AdUploadActivity.this, localSelectImgs.get(index)));

                        // First, a plain upload with no progress reporting. Its response is stored
                        // before the tracked request below starts, so the handler's ETag test
                        // reads this response.
                        putObjectFromFileResponse = client.putObject(imgBucketName, objectKey, file);

                        PutObjectRequest request = new PutObjectRequest(imgBucketName, objectKey, file);

                        ObjectMetadata metadata = new ObjectMetadata();
                        metadata.setContentType("video/mp4");

                        request.setObjectMetadata(metadata);

                        // Receives the bytes written so far. The percent uses integer division:
                        // 3,000,000 of 12,000,000 bytes gives 25. progressIndex tells the handler
                        // which image slot is moving.
                        request.setProgressCallback(new BosProgressCallback<PutObjectRequest>() {
                            @Override
                            public void onProgress(PutObjectRequest request, long bytesWritten,
                                                   long totalSize) {
                                // 您可以在此更新UI，比如显示上传进度
                                Message m = Message.obtain();
                                m.what = progressIndex;
                                Bundle b = new Bundle();
                                b.putInt("uploadprogress", (int) (bytesWritten * 100 / totalSize));
                                m.setData(b);

                                handler.sendMessage(m);
                            }
                        });

                        // Uploads to the same key a second time, this time reporting progress.
                        client.putObject(request).getETag();
                    } catch (Exception e) {
                        Message message = Message.obtain();
                        message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                        handler.sendMessage(message);
                        e.getMessage();
                    }
                }
            }).start();
        } catch (Exception e) {
            Message message = Message.obtain();
            message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
            handler.sendMessage(message);
            e.printStackTrace();
        }
    }

    /**
     * 视频上传到BOS
     *
     * @param videoUrl      本地视频文件路径
     * @param uploadVName   视频上传到百度BOS时的唯一名称
     * @param progressCode  上传进度回调的消息码
     */
    private void uploadVideoImg(final String videoUrl, final String uploadVName, final int progressCode) {
        // A blank object name means the video-name reply has not arrived. In that case the call
        // does nothing: no popup, no thread and no message, so the chain stops without a toast.
        if (StringUtils.isNotBlank(uploadVName)) {

            // Only the first video upload of the activity builds the popup; later slots reuse the
            // same bar.
            if (!isInitProgress) {
                isInitProgress = true;
                darkenBackground(0.3f);
                initProgressPop();
            }

            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // videoUrl is used directly as a file path, whereas image Uris go
                            // through getRealFilePath.
                            File file = new File(videoUrl);

                            // Plain upload first; its response is the one that the handler's ETag
                            // test checks.
                            putObjectFromFileResponse = client.putObject(videoBucketName, uploadVName, file);

                            PutObjectRequest request = new PutObjectRequest(videoBucketName, uploadVName, file);

                            ObjectMetadata metadata = new ObjectMetadata();
                            metadata.setContentType("video/mp4");

                            request.setObjectMetadata(metadata);

                            request.setProgressCallback(new BosProgressCallback<PutObjectRequest>() {
                                @Override
                                public void onProgress(PutObjectRequest request, long bytesWritten,
                                                       long totalSize) {
                                    // 您可以在此更新UI，比如显示上传进度
                                    Message m = Message.obtain();
                                    m.what = progressCode;
                                    Bundle b = new Bundle();
                                    // Same integer percent as for images; progressCode routes it
                                    // to the matching slot's case.
                                    b.putInt("uploadprogress", (int) (bytesWritten * 100 / totalSize));
                                    m.setData(b);

                                    handler.sendMessage(m);
                                }
                            });

                            client.putObject(request).getETag();
                        } catch (Exception e) {
                            // Any failure, such as a missing file or a service error, posts the
                            // shared error code.
                            Message message = Message.obtain();
                            message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                            handler.sendMessage(message);
                            e.getMessage();
                        }
                    }
                }).start();
            } catch (Exception e) {
                Message message = Message.obtain();
                message.what = UPDATE_VIDEO_PROGRESS_ERROR_CODE;
                handler.sendMessage(message);
                e.printStackTrace();
            }
        }
    }

    /**
     * 控制屏幕明暗程度
     *
     * @param bgAlphe 背景透明度：0-1
     */
    private void darkenBackground(Float bgAlphe) {

        // Sets the window alpha, 0.3 to dim during uploads and 1 to restore, and turns on
        // FLAG_DIM_BEHIND. No code here clears that flag again.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlphe;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

    }

    /**
     * Dims the window to half, then shows a bottom sheet offering online, local and cancel. Each
     * choice dismisses the sheet, and the dismiss listener restores full alpha.
     */
    private void showPopup(final String localPos) {
        setBackgroundAlpha(0.5f);

        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_bottom_layout, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景颜色(会将整个背景都变颜色)
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置外部是否可以点击,如果没设置,外部点击不会关闭
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置popupWindow的显示动画
        popupWindow.setAnimationStyle(R.style.DarkAnimation);

        popupWindow.showAtLocation(relative, Gravity.BOTTOM, 0, 0);

        //popupWindow在退出时，将背景颜色恢复为原来的颜色
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        TextView tv_one = view.findViewById(R.id.tv_one);
        TextView tv_two = view.findViewById(R.id.tv_two);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在线视频
                Intent intent = new Intent(AdUploadActivity.this, ServerVideoListActivity.class);
                // The slot number, "1" to "3", is passed along as the localPos extra.
                intent.putExtra("localPos", localPos);
                startActivity(intent);

                //销毁popupWindow
                popupWindow.dismiss();
            }
        });

        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //本地视频
                Intent intent = new Intent(AdUploadActivity.this, LocalVideoListActivity.class);
                intent.putExtra("isRecord", false);
                intent.putExtra("timelimit", false);
                intent.putExtra("localPos", localPos);
                startActivity(intent);

                //销毁popupWindow
                popupWindow.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁popupWindow
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 设置窗口的透明度
     *
     * @param bgAlpha 背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Unlike darkenBackground, this changes only the alpha and leaves the window flags alone.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.adupload_iv_back:
                onBackPressed();
                break;
            // Add-tile clicks record the target slot and clear the previous pick before opening
            // the picker.
            case R.id.adupload_ll_img_none1:
                currImg = 1;
                if (mSelected != null) {
                    mSelected.clear();
                }
                openPhotos();
                break;
            case R.id.adupload_ll_img_none2:
                currImg = 2;
                if (mSelected != null) {
                    mSelected.clear();
                }
                openPhotos();
                break;
            case R.id.adupload_ll_img_none3:
                currImg = 3;
                if (mSelected != null) {
                    mSelected.clear();
                }
                openPhotos();
                break;
            // Close buttons map slot n to list index n - 1.
            case R.id.adupload_iv_close1:
                deleteImg(0);
                break;
            case R.id.adupload_iv_close2:
                deleteImg(1);
                break;
            case R.id.adupload_iv_close3:
                deleteImg(2);
                break;
            // Save needs the network, at least one filled video slot and a BOS client. The chain
            // starts at the first filled slot, and each success case moves on to the next filled
            // one. For example, with slot 1 empty, slot 2 local and slot 3 an http URL: slot 2
            // uploads, its success sees slot 3's http prefix and posts SUCCESS_CODE3 with that
            // URL, and submitAdInfo follows.
            case R.id.adupload_tv_save:
                if (UIUtils.isNetworkAvailable()) {
                    if (StringUtils.isNotBlank(selectVideoPath) || StringUtils.isNotBlank(selectVideoPath2) || StringUtils.isNotBlank(selectVideoPath3)) {
                        if (client != null) {
                            if (StringUtils.isNotBlank(selectVideoPath)) {
                                // An http path skips the upload and is used as the URL directly.
                                if (selectVideoPath.startsWith("http")) {
                                    Message m = Message.obtain();
                                    m.what = UPDATE_VIDEO_SUCCESS_CODE;
                                    bos_videoUrl = selectVideoPath;
                                    handler.sendMessage(m);
                                } else {
                                    //上传视频到百度云
                                    uploadVideoImg(selectVideoPath, uploadVideoName, UPDATE_VIDEO_PROGRESS_CODE);
                                }
                            } else if (StringUtils.isNotBlank(selectVideoPath2)) {
                                if (selectVideoPath2.startsWith("http")) {
                                    Message m = Message.obtain();
                                    m.what = UPDATE_VIDEO_SUCCESS_CODE2;
                                    bos_videoUrl2 = selectVideoPath2;
                                    handler.sendMessage(m);
                                } else {
                                    //上传视频到百度云
                                    uploadVideoImg(selectVideoPath2, uploadVideoName2, UPDATE_VIDEO_PROGRESS_CODE2);
                                }
                            } else if (StringUtils.isNotBlank(selectVideoPath3)) {
                                if (selectVideoPath3.startsWith("http")) {
                                    Message m = Message.obtain();
                                    m.what = UPDATE_VIDEO_SUCCESS_CODE3;
                                    bos_videoUrl3 = selectVideoPath3;
                                    handler.sendMessage(m);
                                } else {
                                    //上传视频到百度云
                                    uploadVideoImg(selectVideoPath3, uploadVideoName3, UPDATE_VIDEO_PROGRESS_CODE3);
                                }
                            }
                        } else {
                            UIUtils.showToast("百度云异常");
                        }
                    } else {
                        UIUtils.showToast("请选择要上传的视频");
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            // The tile opens the chooser only while the slot is empty.
            case R.id.adupload_iv_localvideo:
                if (!StringUtils.isNotBlank(selectVideoPath)) {
                    showPopup("1");
                }
                break;
            // Opens the player with the path and slot number, but only when the slot holds a
            // video.
            case R.id.adupload_iv_play:
                if (StringUtils.isNotBlank(selectVideoPath)) {
                    Intent intent = new Intent(this, LocalVideoPlayerActivity.class);
                    intent.putExtra("selectVideoPath", selectVideoPath);
                    intent.putExtra("isRecord", false);
                    intent.putExtra("localPos", "1");
                    startActivity(intent);
                }
                break;
            case R.id.adupload_iv_localvideo2:
                if (!StringUtils.isNotBlank(selectVideoPath2)) {
                    showPopup("2");
                }
                break;
            case R.id.adupload_iv_play2:
                if (StringUtils.isNotBlank(selectVideoPath2)) {
                    Intent intent = new Intent(this, LocalVideoPlayerActivity.class);
                    intent.putExtra("selectVideoPath", selectVideoPath2);
                    intent.putExtra("isRecord", false);
                    intent.putExtra("localPos", "2");
                    startActivity(intent);
                }
                break;
            case R.id.adupload_iv_localvideo3:
                if (!StringUtils.isNotBlank(selectVideoPath3)) {
                    showPopup("3");
                }
                break;
            case R.id.adupload_iv_play3:
                if (StringUtils.isNotBlank(selectVideoPath3)) {
                    Intent intent = new Intent(this, LocalVideoPlayerActivity.class);
                    intent.putExtra("selectVideoPath", selectVideoPath3);
                    intent.putExtra("isRecord", false);
                    intent.putExtra("localPos", "3");
                    startActivity(intent);
                }
                break;
            // Rebuilds the path list from every picked image and opens the viewer at this slot's
            // page, where 0 is slot 1.
            case R.id.adupload_iv_img1:
                list_imgs.clear();
                for (Uri uri : localSelectImgs) {
                    list_imgs.add(UIUtils.getRealFilePath(this, uri));
                }
                Intent intent1 = new Intent(this, ShowImageActivity.class);
                intent1.putExtra("currentPage", 0);
                intent1.putStringArrayListExtra("items", (ArrayList<String>) list_imgs);
                startActivity(intent1);
                break;
            case R.id.adupload_iv_img2:
                list_imgs.clear();
                for (Uri uri : localSelectImgs) {
                    list_imgs.add(UIUtils.getRealFilePath(this, uri));
                }
                Intent intent2 = new Intent(this, ShowImageActivity.class);
                intent2.putExtra("currentPage", 1);
                intent2.putStringArrayListExtra("items", (ArrayList<String>) list_imgs);
                startActivity(intent2);
                break;
            case R.id.adupload_iv_img3:
                list_imgs.clear();
                for (Uri uri : localSelectImgs) {
                    list_imgs.add(UIUtils.getRealFilePath(this, uri));
                }
                Intent intent3 = new Intent(this, ShowImageActivity.class);
                intent3.putExtra("currentPage", 2);
                intent3.putStringArrayListExtra("items", (ArrayList<String>) list_imgs);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Prefills the video slots from the template's stored content. The content key is the name of
     * the first field whose type is video.
     */
    @Override
    public void onTvAdInfoSuccess(String adInfo) {
        JSONObject store_info = JSONObject.parseObject(adInfo);

        JSONArray field = store_info.getJSONArray("field");
        String store_field = "";
        // If no field has the video type, the loop ends holding the last field's name. With an
        // empty field list the name stays "" and nothing is filled.
        for (int i = 0; i < field.size(); i++) {
            JSONObject object = field.getJSONObject(i);
            String field_type = object.getString("field_type");
            store_field = object.getString("field_name");
            if (field_type.equals("video")) {
                break;
            }
        }

        JSONObject store_content = store_info.getJSONObject("store_content");
        if (!store_field.equals("")) {
            // Fills slots 1 to 3 from the array in order and ignores entries past the third. For
            // example, two entries fill slots 1 and 2 while slot 3 keeps its placeholder. These
            // paths later go through save's http check.
            JSONArray v1 = store_content.getJSONArray(store_field);
            for (int i = 0; i < v1.size(); i++) {
                if (i == 0) {
                    selectVideoPath = v1.getString(i);
                    iv_play.setVisibility(View.VISIBLE);
                    UIUtils.setNetImg(this, selectVideoPath, iv_local, -1, -1, false, false);
                } else if (i == 1) {
                    selectVideoPath2 = v1.getString(i);
                    iv_play2.setVisibility(View.VISIBLE);
                    UIUtils.setNetImg(this, selectVideoPath2, iv_local2, -1, -1, false, false);
                } else if (i == 2) {
                    selectVideoPath3 = v1.getString(i);
                    iv_play3.setVisibility(View.VISIBLE);
                    UIUtils.setNetImg(this, selectVideoPath3, iv_local3, -1, -1, false, false);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * While online, sends the user to the login screen without finishing this one; offline, only
     * shows a toast.
     */
    @Override
    public void onTvAdInfoTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onUploadAdVideoNameSuccess(List<String> array, String host) {
        // Needs at least three names: entries 0 to 2 map to slots 1 to 3, and a shorter list
        // throws IndexOutOfBoundsException.
        uploadVideoName = array.get(0);
        uploadVideoName2 = array.get(1);
        uploadVideoName3 = array.get(2);
        videoHost = host;
    }

    @Override
    public void onUploadAdVideoNameTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * The buckets and the client arrive together. The client is built from the given access and
     * secret keys against a fixed endpoint, and from this point save no longer stops at the
     * null-client check.
     */
    @Override
    public void onTvBosInfoSuccess(String ak, String sk, String videoBucket, String photoBucket) {
        videoBucketName = videoBucket;
        imgBucketName = photoBucket;
        BosClientConfiguration config = new BosClientConfiguration();
        config.setCredentials(new DefaultBceCredentials(ak, sk));
        config.setEndpoint("https://bj.bcebos.com");
        client = new BosClient(config);
    }

    @Override
    public void onTvBosInfoTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Same three-entry rule as the video names, here filling the image keys and imgHost.
     */
    @Override
    public void onUploadAdImgNameSuccess(List<String> array, String host) {
        uploadImgName1 = array.get(0);
        uploadImgName2 = array.get(1);
        uploadImgName3 = array.get(2);
        imgHost = host;
    }

    @Override
    public void onUploadAdImgNameTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Resets the bar to 0 and closes the popup, which exists only if a local video was uploaded.
     * It then restores brightness, reports success and closes the screen.
     */
    @Override
    public void onSubmitAdInfoSuccess() {
        if (progressPop != null) {
            pb_progress.setProgress(0);
            progressPop.dismiss();
        }
        darkenBackground(1f);
        UIUtils.showToast("上传成功");

        finish();
    }
}
