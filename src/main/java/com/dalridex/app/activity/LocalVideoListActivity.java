/*
 * Lists the device's external-storage videos in a three-column grid so one can be picked, keeping
 * only MP4 clips that pass size and length limits. onCreate reads the launch flags, initView wraps
 * LocalVideoListAdapter in a header and footer adapter, and initData fills the shared list
 * synchronously from MediaStore before redrawing. EventBus events from other screens close this
 * activity or pass a recorded clip on to VideoUploadActivity. Registration happens in onStart and
 * removal in onDestroy.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.LocalVideoListAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.LocalVideoItem;
import com.dalridex.app.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.dalridex.app.recyutil.HeaderSpanSizeLookup;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 本地视频列表
 * @description com.dalridex.app.activity
 */
public class LocalVideoListActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back,iv_none;
    private TextView tv_none;
    private RecyclerView rv_lists;
    private LocalVideoListAdapter localVideoListAdapter;
    /**
     * Wraps the video adapter so the grid can hold header and footer views; the RecyclerView is
     * given this wrapper, not the inner adapter.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    //信息集合
    private List<LocalVideoItem> list_localVideos;
    /**
     * isRecord is passed on to the adapter; isTimeLimit narrows the list to clips shorter than 16
     * seconds.
     */
    private boolean isRecord,isTimeLimit;
    /**
     * Passed to the adapter; the default "1" is replaced by whatever the "localPos" extra holds,
     * including null when it is absent.
     */
    private String localPos ="1";
    private LinearLayout ll_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        isRecord = intent.getBooleanExtra("isRecord",false);
        // The time limit applies unless the caller passes "timelimit" as false.
        isTimeLimit = intent.getBooleanExtra("timelimit",true);
        localPos = intent.getStringExtra("localPos");

        //初始化集合
        list_localVideos = new ArrayList<>();

        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the check stops a second
        // registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    //客户端消息响应
    @Subscribe
    public void onEventMainThread(EventItem event) {

        // Any of the three selection events closes this list.
        if(event.getMsg().equals("localvideo_select") || event.getMsg().equals("localvideo_select_2") || event.getMsg().equals("localvideo_select_3")){
            finish();
        }else if(event.getMsg().equals("localvideo_isrecord_select")){
            // A recorded clip goes to the upload screen: hint is the file path, duration the clip
            // length and id the hash, then this list closes.
            Intent intent = new Intent(LocalVideoListActivity.this, VideoUploadActivity.class);
            intent.putExtra("isRecord",true);
            intent.putExtra("filePath",event.getHint());
            intent.putExtra("videoDuration",event.getDuration());
            intent.putExtra("videoHash",event.getId());
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscriber that onStart added so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }

    //初始化布局
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.localvideo_iv_back);
        rv_lists = (RecyclerView)findViewById(R.id.localvideo_rv_lists);
        iv_none = (ImageView)findViewById(R.id.localvideo_iv_none);
        tv_none = (TextView)findViewById(R.id.localvideo_tv_none);
        ll_loading = (LinearLayout)findViewById(R.id.localvideo_ll_loading);

        ll_loading.setVisibility(View.VISIBLE);

        //视频列表adapter
        localVideoListAdapter = new LocalVideoListAdapter(this,list_localVideos,isRecord,localPos);

        rv_lists.setItemAnimator(new DefaultItemAnimator());
        // The span lookup below reads the wrapper, so the wrapper must be set on the RecyclerView
        // first.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(localVideoListAdapter);

        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        // Three columns; the same span count is handed to the span lookup.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        // The lookup is built from the wrapping adapter and the grid's span count of 3.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter(), gridLayoutManager.getSpanCount()));
        rv_lists.setLayoutManager(gridLayoutManager);

        // The query runs on the calling thread during setup, so the list is complete before the
        // first frame.
        initData();

        iv_back.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        // All external videos, sorted by title. A null cursor lists nothing, so the empty view
        // shows.
        Cursor cursor = getContentResolver().query
                (MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                        MediaStore.Video.Media.TITLE);
        try{
            if(cursor != null){
                // The loop stops at isAfterLast, so an empty cursor adds nothing.
                cursor.moveToFirst();
            }
            while(cursor != null && !cursor.isAfterLast()){
                int id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String album = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                String img = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String artits = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                String displayName = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // Duration is in milliseconds; the filters below compare against 3000 and 16000.
                long duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                String resolution = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                String width = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                String height = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                //视频总秒数
                int totallen = (int)duration/1000;
                //视频分钟数
                String videolenMinute = totallen / 60 < 10 ? "0"+ totallen / 60 : ""+ totallen / 60;
                //视频秒数
                String videolenSecond = totallen % 60 < 10 ? "0"+ totallen % 60 : ""+ totallen % 60;
                // The on-disk length from File decides the size filter, and a file that cannot be
                // found gives 0 and is dropped.
                File file = new File(path);
                long len = file.length();//取得文件大小

                // A clip is kept only if it is over 200000 bytes, has MIME type video/mp4 and
                // lasts at least 3000 ms. A row without a MIME type is skipped.
                if(len>200000 && "video/mp4".equals(mimeType) && duration>=3000){
                    // With the limit on, the accepted range is 3000 to 15999 ms; e.g. 12000 ms is
                    // kept and 20000 ms is not.
                    if(isTimeLimit){
                        if(duration<16000){
                            LocalVideoItem item = new LocalVideoItem();
                            // The MediaStore row id is turned into a string before
                            // UIUtils.stringToMD5 is applied to it.
                            item.setId(UIUtils.stringToMD5(id+""));
                            item.setImg(img);
                            item.setPath(path);
                            // Shown as zero-padded minutes and seconds: 75000 ms gives 75 s, so
                            // "01" and "15" make "01:15".
                            item.setDuration(videolenMinute+":"+videolenSecond);
                            // Besides the label, the raw milliseconds and the size column are kept
                            // as text.
                            item.setDuration_size(duration+"");
                            item.setSize(size+"");
                            list_localVideos.add(item);
                        }
                    }else{
                        LocalVideoItem item = new LocalVideoItem();
                        item.setId(UIUtils.stringToMD5(id+""));
                        item.setImg(img);
                        item.setPath(path);
                        item.setDuration(videolenMinute+":"+videolenSecond);
                        item.setDuration_size(duration+"");
                        item.setSize(size+"");
                        list_localVideos.add(item);
                    }

                }

                cursor.moveToNext();
            }

            // Hidden only after the loop ends; an exception thrown while reading rows skips this
            // line.
            ll_loading.setVisibility(View.GONE);

            if(list_localVideos.size()>0){
                iv_none.setVisibility(View.GONE);
                tv_none.setVisibility(View.GONE);
            }else{
                iv_none.setVisibility(View.VISIBLE);
                tv_none.setVisibility(View.VISIBLE);
                // Nothing passed the filters, so the empty image and text are shown.
                UIUtils.setNetImg(this,R.drawable.img_orderlist_none,iv_none,R.drawable.img_orderlist_none,R.drawable.img_orderlist_none,false,false);
            }

            // Redraws with the list that was filled in place; the adapter got this same list at
            // construction.
            localVideoListAdapter.notifyDataSetChanged();
        }catch (Exception e) {
            e.printStackTrace();
        }finally{

            // Runs even after an exception, so the cursor is always released.
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.localvideo_iv_back:
                onBackPressed();
                break;
        }
    }
}
