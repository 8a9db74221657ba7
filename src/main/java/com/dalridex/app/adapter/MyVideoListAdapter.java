/*
 * Binds the user's own uploaded videos into a RecyclerView, one row per MyVideoListItem held in a
 * list that addItems replaces wholesale. Each row shows a name read from SharedPreferences, the
 * item's description and its cover image. The item's status decides the rest: status "2" rows open
 * a player when tapped, while status "3" and any other status show a badge and ignore taps. A long
 * press on a status "2" or "3" row posts a delete event on the default EventBus carrying the row
 * position and relate id, so the actual removal is left to whichever subscriber handles that
 * event.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.activity.ShopVideoListPlayerActivity;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.MyVideoListItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的视频列表
 */
public class MyVideoListAdapter extends RecyclerView.Adapter<MyVideoListAdapter.MyViewHolder> {
    /**
     * Used both to inflate rows and to start the player activity from a click; the item list is
     * only ever replaced through addItems.
     */
    private Context context;
    private List<MyVideoListItem> items = new ArrayList<MyVideoListItem>();

    public MyVideoListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_myvideo_recyitem, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {

        // The preferences are read again on every bind, and every row shows the same name; when no
        // name is stored, a fixed default string is shown instead.
        SharedPreferences sp = context.getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        String uername = sp.getString(ConstantUtil.SPS_UERNAME, "\u8d85\u7ea7\u805a\u7329");
        myViewHolder.tv_name.setText(uername);

        myViewHolder.tv_desc.setText(items.get(position).getDesc());

        //设置图片
        UIUtils.setNetImg(context, items.get(position).getCover(), myViewHolder.iv_img, R.drawable.img_video_default, R.drawable.img_video_default, false,false);


        // Status is compared as a string, so a null status throws here. Every branch sets both the
        // click listener and the badge visibility because RecyclerView reuses holders: without the
        // setOnClickListener(null) calls below, a row rebound from a status "2" item would still
        // open the player.
        if (items.get(position).getVideo_status().equals("2")){
            myViewHolder.iv_status.setVisibility(View.GONE);
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UIUtils.isNetworkAvailable()) {
                        //进行跳转到单个视频播放的activity
                        List<VideoItem> lists = new ArrayList<VideoItem>();
                        // The row's fields are copied into a fresh VideoItem so the player
                        // receives a one-element list, which is why currItemPos is 0: index 0 is
                        // this video.
                        VideoItem item = new VideoItem();
                        item.setUid(items.get(position).getUid());
                        item.setStore_id(items.get(position).getStore_id());
                        item.setVideo_id(items.get(position).getVideo_id());
                        item.setDesc(items.get(position).getDesc());
                        item.setTitle(items.get(position).getTitle());
                        item.setVideo_status(items.get(position).getVideo_status());
                        item.setStore_name(items.get(position).getStore_name());
                        item.setLongitude(items.get(position).getLongitude());
                        item.setLatitude(items.get(position).getLatitude());
                        item.setFile(items.get(position).getFile());
                        item.setCover(items.get(position).getCover());

                        item.setCollect(items.get(position).getCollect());
                        item.setUpload_name(items.get(position).getUpload_name());
                        item.setRelate_id(items.get(position).getRelate_id());
                        item.setWidth(items.get(position).getWidth());
                        item.setHeight(items.get(position).getHeight());

                        lists.add(item);

                        Intent intent = new Intent(context, ShopVideoListPlayerActivity.class);
                        intent.putExtra("currItemPos", 0);
                        // The cast works because lists was created as an ArrayList, and
                        // putParcelableArrayListExtra needs that concrete type.
                        intent.putParcelableArrayListExtra("lists", (ArrayList<? extends Parcelable>) lists);
                        intent.putExtra("isNotView", false);
                        context.startActivity(intent);
                    } else {
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }
            });
        }else if (items.get(position).getVideo_status().equals("3")){   // 不通过
            myViewHolder.itemView.setOnClickListener(null);
            myViewHolder.iv_status.setVisibility(View.VISIBLE);
            myViewHolder.iv_status.setImageResource(R.drawable.img_myvideo_status_unpass);
        }else{  // 审核中
            myViewHolder.itemView.setOnClickListener(null);
            myViewHolder.iv_status.setVisibility(View.VISIBLE);
            myViewHolder.iv_status.setImageResource(R.drawable.img_myvideo_status_check);
        }

        // 长按删除
        myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Under-review items ignore the long press. Returning true consumes the press, so
                // on release the click listener does not also run for a published item.
                if (items.get(position).getVideo_status().equals("2") || items.get(position).getVideo_status().equals("3")){
                    // 删除 发布状态和审核不通过可删除
                    // 长按事件
                    EventItem eventItem = new EventItem("myvideolist_delete");
                    // position is the value captured when this row was bound, so the subscriber
                    // gets the index as it stood at that bind.
                    eventItem.setPos(position);
                    eventItem.setId(items.get(position).getRelate_id());
                    EventBus.getDefault().post(eventItem);
                }
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 添加项
     *
     * @param items
     */
    public void addItems(ArrayList<MyVideoListItem> items) {
        // Replaces rather than appends: old rows are dropped and the given list is copied element
        // by element, so later changes to the caller's list do not reach the adapter. Nothing is
        // notified here, so the caller has to notify the adapter afterwards for the view to
        // redraw.
        this.items.clear();
        for (MyVideoListItem item : items) {
            this.items.add(item);
        }
    }

    /**
     * Looks up the four row views once per holder, so each bind only sets their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_img;
        public TextView tv_desc;
        public TextView tv_name;
        public ImageView iv_status;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.myvideo_item_iv_img);
            iv_status = (ImageView) itemView.findViewById(R.id.myvideo_item_iv_status);
            tv_name = (TextView) itemView.findViewById(R.id.myvideo_item_tv_name);
            tv_desc = (TextView) itemView.findViewById(R.id.myvideo_item_tv_desc);
        }
    }
}
