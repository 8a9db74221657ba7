/*
 * Shows a store's videos as cover thumbnails in a RecyclerView and posts a "shopvideolist_select"
 * EventBus event when one is tapped. Each event puts the tapped video's fields into EventItem
 * setters: the file as hint, relate_id as id, the cover in the duration field, plus width and
 * height. A receiver reads the values from those fields.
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
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShopVideoListAdapter extends RecyclerView.Adapter<ShopVideoListAdapter.MyViewHolder> {
    //recyclerView适配器


    private Context context;
    private List<VideoItem> items;

    public ShopVideoListAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 当需要ItemView时，创建它。不填充文本数据，简单的创建它。
        View view = LayoutInflater.from(context).inflate(R.layout.activity_localvideolist_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int p) {
        // 对ItemView中的内容进行赋值。参数Position 代表ItemView想要的数据。

        if(p==items.size()-1){
            holder.v_bottom.setVisibility(View.VISIBLE);
        }else {
            holder.v_bottom.setVisibility(View.GONE);
        }

        // Thumbnails load from the cover value, not the video file.
        UIUtils.setNetImg(context, items.get(p).getCover(), holder.iv_bg, -1, -1, false, false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is built at click time, so it reads the item at position p as the list
                // holds it at that moment.
                EventItem eventItem=new EventItem("shopvideolist_select");
                eventItem.setHint(items.get(p).getFile());
                eventItem.setId(items.get(p).getRelate_id());
                // The duration field carries the cover value, not a time.
                eventItem.setDuration(items.get(p).getCover());
                eventItem.setWidth(items.get(p).getWidth());
                eventItem.setHeight(items.get(p).getHeight());
                EventBus.getDefault().post(eventItem);
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        // 提供一个继承自RecyclerView.ViewHolder的构造函数，通常的模板方法是将控件视图类型的引用传给它的超类。对于你想响应的View事件，还应设置它们的OnClickListener等等。

        public ImageView iv_bg;
        public TextView tv_time;
        public View v_bottom;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_bg=(ImageView)itemView.findViewById(R.id.localvideo_item_iv_bg);
            tv_time=(TextView)itemView.findViewById(R.id.localvideo_item_tv_time);
            v_bottom=itemView.findViewById(R.id.localvideo_item_bottom);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
