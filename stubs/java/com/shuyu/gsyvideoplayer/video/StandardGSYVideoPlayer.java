// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer): a plain
// player view over android.widget.VideoView, with a cover (thumb) view shown until the video
// plays. It registers with GSYVideoManager when it starts, so only one plays at a time.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dalridex.app.utils.OkhttpUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/**
 * 视频播放控件
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    //正常
    public static final int CURRENT_STATE_NORMAL = 0;
    //准备中
    public static final int CURRENT_STATE_PREPAREING = 1;
    //播放中
    public static final int CURRENT_STATE_PLAYING = 2;
    //暂停
    public static final int CURRENT_STATE_PAUSE = 5;
    //自动播放结束
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    //错误状态
    public static final int CURRENT_STATE_ERROR = 7;

    private VideoView videoView;
    private FrameLayout thumbLayout;
    private String url;
    private boolean looping;
    private int currentState = CURRENT_STATE_NORMAL;
    private int showType = GSYVideoType.SCREEN_TYPE_DEFAULT;
    private int videoWidth, videoHeight;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbLayout = new FrameLayout(context);
        addView(thumbLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(looping);
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                if (currentState == CURRENT_STATE_PREPAREING) {
                    currentState = CURRENT_STATE_PLAYING;
                }
                thumbLayout.setVisibility(GONE);
                requestLayout();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currentState = CURRENT_STATE_AUTO_COMPLETE;
                thumbLayout.setVisibility(VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // true: no system error dialog
                currentState = CURRENT_STATE_ERROR;
                thumbLayout.setVisibility(VISIBLE);
                return true;
            }
        });
    }

    /**
     * 设置播放地址；在播的先释放。cacheWithPlay is not used: the stand-in keeps no cache.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // The title is dropped, unlike GSYVideoPlayer, which shows it in the player's title bar;
        // this view draws no title bar or playback controls at all.
        if (currentState != CURRENT_STATE_NORMAL) {
            release();
        }
        this.url = url;
        return true;
    }

    /** 封面，播放前显示 */
    public void setThumbImageView(View view) {
        thumbLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        thumbLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public int getCurrentState() {
        return currentState;
    }

    /** 开始播放：按 GSYVideoType 的显示类型 */
    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        GSYVideoManager.instance().setCurrentPlayer(this);
        showType = GSYVideoType.getShowType();
        currentState = CURRENT_STATE_PREPAREING;
        videoView.setVideoURI(Uri.parse(OkhttpUtil.toServer(url)));
        videoView.start();
        requestLayout();
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PREPAREING) {
            videoView.pause();
            currentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) {
            videoView.start();
            currentState = CURRENT_STATE_PLAYING;
        }
    }

    public void release() {
        videoView.stopPlayback();
        currentState = CURRENT_STATE_NORMAL;
        videoWidth = 0;
        videoHeight = 0;
        thumbLayout.setVisibility(VISIBLE);
        GSYVideoManager.instance().clearCurrentPlayer(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 全屏裁减：按视频比例铺满本控件，超出部分裁掉
        if (showType == GSYVideoType.SCREEN_TYPE_FULL && videoWidth > 0 && videoHeight > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            float scale = Math.max(width * 1f / videoWidth, height * 1f / videoHeight);
            videoView.measure(MeasureSpec.makeMeasureSpec(Math.round(videoWidth * scale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(videoHeight * scale), MeasureSpec.EXACTLY));
        }
    }
}
