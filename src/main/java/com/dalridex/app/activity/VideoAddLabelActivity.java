/*
 * Lets the user pick one label for a video from a list and hands the choice back as an event.
 * initView binds the list to an adapter over list_items and attaches a touch listener, then
 * initData fills ten generated labels and refreshes the adapter. A tap posts an EventItem tagged
 * "videoaddlabel_select", carrying the label text, on the default EventBus and then closes the
 * screen.
 */
package com.dalridex.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.VideoAddLabelAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.OnRecyclerItemClickListener;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频添加标签activity
 */
public class VideoAddLabelActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_lists;
    /**
     * Backing list shared with the adapter; it is filled in place, so the adapter shows new items
     * after notifyDataSetChanged.
     */
    private List<String> list_items;
    private VideoAddLabelAdapter videoAddLabelAdapter;
    private LinearLayout ll_loading;
    private TextView tv_none;
    private ImageView iv_back;
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_add_label);
        StatusBarUtil.setColor(VideoAddLabelActivity.this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        UILApplication.getInstance().addActivity(this);
        userToken=getSharedPreferences(ConstantUtil.SPS_NAME,MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN,"");
        list_items=new ArrayList<>();
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        iv_back=(ImageView)findViewById(R.id.videoaddlabel_iv_back);
        ll_loading=(LinearLayout)findViewById(R.id.videoaddlabel_ll_loading);
        tv_none=(TextView)findViewById(R.id.videoaddlabel_tv_none);

        rv_lists=(RecyclerView)findViewById(R.id.videoaddlabel_rv_lists);
        ll_loading.setVisibility(View.VISIBLE);
        videoAddLabelAdapter=new VideoAddLabelAdapter(VideoAddLabelActivity.this,list_items);
        rv_lists.setLayoutManager(new LinearLayoutManager(VideoAddLabelActivity.this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(videoAddLabelAdapter);
        rv_lists.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_lists) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position=vh.getLayoutPosition();
                // Only positions below the list size post an event; any other tap does nothing.
                if(position<list_items.size()){
                    EventItem eventItem=new EventItem("videoaddlabel_select");
                    eventItem.setHint(list_items.get(position));
                    // The chosen label travels as the event's hint, and finish follows the post so
                    // the previous screen reappears once the choice is sent.
                    EventBus.getDefault().post(eventItem);
                    finish();
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {}
        });
        initData();
        iv_back.setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    private void initData(){
        // The labels are built locally, so the loading view shown in initView is hidden straight
        // away.
        ll_loading.setVisibility(View.GONE);
        // Adds ten labels, "标签0" through "标签9", in order.
        for(int i=0;i<10;i++){
            list_items.add("标签"+i);
        }
        // Required because items were added directly to the shared list after the adapter was set.
        videoAddLabelAdapter.notifyDataSetChanged();

    }

    /**
     * 事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.videoaddlabel_iv_back:
                onBackPressed();
                break;
        }
    }
}
