/*
 * Plays one chosen local video in a VideoView and keeps replaying it, with a delete action for
 * clips that were not just recorded. Deleting posts an EventBus event whose name depends on the
 * caller's "localPos" value and then closes the screen.
 */
package com.dalridex.app.activity;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cjjx.app.R;

import com.dalridex.app.domain.EventItem;
import com.dalridex.app.utils.UILApplication;
import com.jaeger.library.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地视频详情
 * @description com.dalridex.app.activity
 */
public class LocalVideoPlayerActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_delelte;
    private VideoView vv_video;

    /**
     * path is the clip to play; localPos picks which delete event is posted.
     */
    private String path,localPos="1";
    private boolean isRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_player);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        path = getIntent().getStringExtra("selectVideoPath");
        isRecord = getIntent().getBooleanExtra("isRecord",false);
        localPos = getIntent().getStringExtra("localPos");
        initView();
    }

    //初始化布局
    private void initView() {
        iv_back = (ImageView)findViewById(R.id.localvideoplayer_iv_back);
        tv_delelte = (TextView)findViewById(R.id.localvideoplayer_tv_delete);
        vv_video = (VideoView)findViewById(R.id.localvideoplayer_vv_video);

        // Recorded clips show no delete button.
        if(isRecord){
            tv_delelte.setVisibility(View.GONE);
        }else{
            tv_delelte.setVisibility(View.VISIBLE);
        }

        initPlayer();

        iv_back.setOnClickListener(this);
        tv_delelte.setOnClickListener(this);
    }

    //初始化播放器
    private void initPlayer() {
        // Playback starts as soon as the screen opens.
        vv_video.setVideoPath(path);
        vv_video.start();
        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Looping is switched on after the first run ends, then playback restarts, so each
                // later run repeats on its own.
                mp.setLooping(true);
                mp.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.localvideoplayer_iv_back:
                onBackPressed();
                break;
            case R.id.localvideoplayer_tv_delete:
                // "2" posts "localvideo_delete_2", "3" posts "localvideo_delete_3", and any other
                // value posts "localvideo_delete"; every case then closes this screen.
                if(localPos.equals("2")){
                    EventBus.getDefault().post(new EventItem("localvideo_delete_2"));
                    finish();
                }else if(localPos.equals("3")){
                    EventBus.getDefault().post(new EventItem("localvideo_delete_3"));
                    finish();
                }else{
                    EventBus.getDefault().post(new EventItem("localvideo_delete"));
                    finish();
                }
                break;
        }
    }
}
