/*
 * Starts the first video in a list whose vertical center is inside a screen band once scrolling
 * stops. onScroll records the visible range the caller reports. onScrollStateChanged waits for the
 * idle state and then walks the attached children, looking for the player view with playId.
 */
package com.dalridex.app.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 列表滑动停下时，自动播放中心点落在播放区域（rangeTop 到 rangeBottom）内的视频
 */
public class ScrollCalculatorHelper {

    /**
     * Updated only through onScroll; playVideo reads just visibleCount.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;
    private int visibleCount = 0;
    private int playId;
    /**
     * Screen y coordinates, since they are compared with getLocationOnScreen.
     */
    private int rangeTop;
    private int rangeBottom;

    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        // Dragging and settling states are ignored, so a video starts only after the list comes to
        // rest.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view);
        }
    }

    //记录可见范围（每次都记下，第一项为 0 时也一样）
    public void onScroll(int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        firstVisible = firstVisibleItem;
        lastVisible = lastVisibleItem;
        visibleCount = visibleItemCount;
    }

    private void playVideo(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Bounded by getChildCount so getChildAt is never asked for a child that is not attached.
        int count = Math.min(visibleCount, layoutManager.getChildCount());
        for (int i = 0; i < count; i++) {
            View child = layoutManager.getChildAt(i);
            // Rows without a view with playId are skipped.
            if (child == null || child.findViewById(playId) == null) {
                continue;
            }
            StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) child.findViewById(playId);
            int[] screenPosition = new int[2];
            player.getLocationOnScreen(screenPosition);
            // Center = top on screen + half the height. Example: top 400 and height 600 give 700,
            // which plays for a band of 300 to 1000.
            int rangePosition = screenPosition[1] + player.getHeight() / 2;
            //中心点在播放区域内
            if (rangePosition >= rangeTop && rangePosition <= rangeBottom) {
                int state = player.getCurrentState();
                // Only an idle or failed player is started, so one that is already playing or
                // paused is left alone.
                if (state == StandardGSYVideoPlayer.CURRENT_STATE_NORMAL
                        || state == StandardGSYVideoPlayer.CURRENT_STATE_ERROR) {
                    player.startPlayLogic();
                }
                // Stops at the first centered player, even if it was not started, so players
                // further down are never checked.
                break;
            }
        }
    }
}
