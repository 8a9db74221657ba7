/*
 * Lists local videos as thumbnails loaded from their file paths, each with its duration text. The
 * list passed to the constructor is kept as given, not copied, so adds or removes in the caller's
 * list reach the adapter, which must then be notified. A tap posts an EventItem on the EventBus
 * with the video's path, duration size and id, under a name picked from isRecord and localPos.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.LocalVideoItem;
import com.dalridex.app.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocalVideoListAdapter extends RecyclerView.Adapter<LocalVideoListAdapter.MyViewHolder> {
    private Context context;
    private List<LocalVideoItem> items;
    /**
     * Picks the event name when isRecord is false. It is read with equals, so it must not be null
     * in that case.
     */
    private String localPos;
    private boolean isRecord;

    public LocalVideoListAdapter(Context context, List<LocalVideoItem> items, boolean isRecord, String localPos) {
        this.context = context;
        this.items = items;
        this.isRecord = isRecord;
        this.localPos = localPos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_localvideolist_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Only the last row shows the bottom spacer; a reused row hides it again.
        if (position == items.size() - 1) {
            holder.v_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.GONE);
        }

        // The row shows getDuration as text, while the posted event carries getDuration_size
        // instead.
        holder.tv_time.setText(items.get(position).getDuration()); //设置时长
        UIUtils.setNetImg(context, items.get(position).getPath(), holder.iv_bg, -1, -1, false, false);    //设置缩略图
        // position is captured at bind time, and the item fields are read from items only when the
        // tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() { //单击选择
            @Override
            public void onClick(View v) {
                // If isRecord is true, every tap posts localvideo_isrecord_select and localPos is
                // ignored. Otherwise localPos "2" gives localvideo_select_2, "3" gives
                // localvideo_select_3, and any other value gives localvideo_select. All four
                // branches set the same path, duration size and id; only the name differs.
                if (isRecord) {
                    EventItem ei = new EventItem("localvideo_isrecord_select");
                    // The hint field carries the video's file path.
                    ei.setHint(items.get(position).getPath());//视频文件路径
                    ei.setDuration(items.get(position).getDuration_size());     //设置时长
                    ei.setId(items.get(position).getId());
                    EventBus.getDefault().post(ei);
                } else {
                    if (localPos.equals("2")) {
                        EventItem ei = new EventItem("localvideo_select_2");
                        ei.setHint(items.get(position).getPath());//视频文件路径
                        ei.setDuration(items.get(position).getDuration_size());     //设置时长
                        ei.setId(items.get(position).getId());
                        EventBus.getDefault().post(ei);
                    } else if (localPos.equals("3")) {
                        EventItem ei = new EventItem("localvideo_select_3");
                        ei.setHint(items.get(position).getPath());//视频文件路径
                        ei.setDuration(items.get(position).getDuration_size());     //设置时长
                        ei.setId(items.get(position).getId());
                        EventBus.getDefault().post(ei);
                    } else {
                        EventItem ei = new EventItem("localvideo_select");
                        ei.setHint(items.get(position).getPath());//视频文件路径
                        ei.setDuration(items.get(position).getDuration_size());     //设置时长
                        ei.setId(items.get(position).getId());
                        EventBus.getDefault().post(ei);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_bg;
        public TextView tv_time;
        public View v_bottom;

        public MyViewHolder(View view) {
            super(view);

            iv_bg = view.findViewById(R.id.localvideo_item_iv_bg);
            tv_time = view.findViewById(R.id.localvideo_item_tv_time);
            v_bottom = view.findViewById(R.id.localvideo_item_bottom);
        }
    }
}
