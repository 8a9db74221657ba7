/*
 * Plays a vertical, page-snapping list of videos passed in through the Intent extras "lists",
 * "currItemPos" and "isNotView". onCreate sets the player options on GSYVideoManager, and then
 * initView connects RecyclerNormalAdapter, a PagerSnapHelper and a scroll listener that reports
 * the visible positions to ScrollCalculatorHelper. UIUtils.setVideoType gets the width and height
 * of the starting item, and later of each fling target. Playback follows the lifecycle: it is
 * paused in onPause, resumed in onResume only under the Wi-Fi rule, and all videos are released in
 * onDestroy.
 */
package com.dalridex.app.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cjjx.app.R;

import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.video.RecyclerNormalAdapter;
import com.dalridex.app.video.ScrollCalculatorHelper;
import com.jaeger.library.StatusBarUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:视频播放列表
 */

public class ShopVideoListPlayerActivity extends BaseActivity implements View.OnClickListener {

    private String userToken;
    private ImageView iv_back;// 返回键
    private List<VideoItem> list_videos;
    /**
     * Index of the video to open on, taken from the Intent and 0 when absent.
     */
    private int currItemPos;
    private boolean isNotView;
    private RecyclerView rv_lists;//列表
    private LinearLayoutManager linearLayoutManager;
    private ScrollCalculatorHelper scrollCalculatorHelper;
    /**
     * True until the first onScrolled call, which then reports an idle state once.
     */
    private boolean isFirst;//是否进入页面
    private RecyclerNormalAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_video_list_player);

        StatusBarUtil.setColor(ShopVideoListPlayerActivity.this, getResources().getColor(R.color.color_transparent), 0);//状态栏相关设置
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);//填加到activity管理

        //视频设置
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(new VideoOptionModel(4, "packet-buffering", 0));
        list.add(new VideoOptionModel(1, "infbuf", 1));
        list.add(new VideoOptionModel(1, "timeout", 20 * 1000));
        // The options are stored on the shared GSYVideoManager.instance() before the adapter
        // creates any players.
        GSYVideoManager.instance().setOptionModelList(list);
        GSYVideoManager.instance().clearAllDefaultCache(this);

        //SharedPreferences初始化
        SharedPreferences sp =getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE);
        userToken =sp.getString(ConstantUtil.SPS_TOKEN, "");

        // Null when the extra is missing; it is replaced by an empty list below so that the later
        // size checks work.
        list_videos =getIntent().getParcelableArrayListExtra("lists");
        currItemPos =getIntent().getIntExtra("currItemPos",0);
        // Defaults to true when the extra is missing, and is passed on to the adapter.
        isNotView =getIntent().getBooleanExtra("isNotView",true);

        if(list_videos ==null){
            list_videos =new ArrayList<>();
        }

        initView();//初始化view

    }

    /**
     * 初始化view
     */
    private void initView() {
        iv_back =(ImageView)this.findViewById(R.id.shopvideolistplayer_iv_back);
        rv_lists =(RecyclerView) this.findViewById(R.id.shopvideolistplayer_rv_lists);

        // Built with the video view id inside each item, and 0 and the screen height as the
        // vertical range.
        scrollCalculatorHelper =new ScrollCalculatorHelper(R.id.video_item_sv_video, 0, CommonUtil.getScreenHeight(this));

        // Only a position inside the list is used; with 5 videos and currItemPos 5, the call is
        // skipped.
        if(list_videos.size()>0 &&currItemPos < list_videos.size())
            UIUtils.setVideoType(list_videos.get(currItemPos).getWidth(),list_videos.get(currItemPos).getHeight());
        videoAdapter =new RecyclerNormalAdapter(ShopVideoListPlayerActivity.this,list_videos,false,isNotView);
        linearLayoutManager =new LinearLayoutManager(ShopVideoListPlayerActivity.this);
        rv_lists.setLayoutManager(linearLayoutManager);
        rv_lists.setAdapter(videoAdapter);

        // On a fling, the snap target is found first, and the video type is updated from that item
        // before the page settles; no target (NO_POSITION, as for an empty list) and positions
        // past the end are skipped.
        final PagerSnapHelper snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if(targetPosition >= 0 && list_videos.size() > targetPosition)
                    UIUtils.setVideoType(list_videos.get(targetPosition).getWidth(),list_videos.get(targetPosition).getHeight());
                return targetPosition;
            }
        };
        snapHelper.attachToRecyclerView(rv_lists);
        // An out-of-range position leaves the list at its first item.
        if(currItemPos < list_videos.size())
            rv_lists.scrollToPosition(currItemPos);

        isFirst = true;

        rv_lists.addOnScrollListener(new RecyclerView.OnScrollListener(){
            int firstVisibleItem,lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem=linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();
                // The count is last minus first plus one; with items 2 to 3 on screen it is 2.
                scrollCalculatorHelper.onScroll(firstVisibleItem, lastVisibleItem, lastVisibleItem - firstVisibleItem + 1);
                // The first onScrolled call can come from layout rather than a gesture, so a fake
                // idle state is sent once to let the helper act on the starting item.
                if (isFirst) {
                    isFirst = false;
                    scrollCalculatorHelper.onScrollStateChanged(rv_lists, RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });

        iv_back.setOnClickListener(this);//返回键监听
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On Wi-Fi playback resumes. Otherwise it resumes only when SPS_WIFIREMIND is stored as
        // false; that value defaults to true, so on mobile data with nothing stored the video
        // stays paused.
        if(UIUtils.isWifiNet()){
            GSYVideoManager.onResume();
        }else {
            SharedPreferences sp =getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE);
            boolean isPlayer =sp.getBoolean(ConstantUtil.SPS_WIFIREMIND, true);
            if(!isPlayer){//不用提示
                GSYVideoManager.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player the manager holds, once this screen is gone.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener.
        switch (v.getId()){
            case R.id.shopvideolistplayer_iv_back://返回键
                this.onBackPressed();
                break;
        }
    }

}
