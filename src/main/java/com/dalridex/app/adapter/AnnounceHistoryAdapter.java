/*
 * Lists past announcements, each with its time, its text and a button to reuse it. The adapter
 * owns its list, which addItems refills. Pressing the button posts an EventBus event carrying the
 * announcement's id and text for a subscriber to act on.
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

import com.dalridex.app.domain.AnnounceHistoryItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnnounceHistoryAdapter extends RecyclerView.Adapter<AnnounceHistoryAdapter.MyViewHolder> {
    private List<AnnounceHistoryItem> items = new ArrayList<>();
    private Context context;

    public AnnounceHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_announcehistory_recyitem, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        // The same local drawable is given as the image and for both drawable arguments.
        UIUtils.setNetImg(context, R.drawable.img_announcehistory_recyitem_bg, myViewHolder.iv_bg, R.drawable.img_announcehistory_recyitem_bg, R.drawable.img_announcehistory_recyitem_bg,false,false);
        String time = items.get(position).getTime().trim();
        // Drops the last 9 characters of the trimmed time; for example, a 19-character value keeps
        // its first 10. A value shorter than 9 characters throws StringIndexOutOfBoundsException.
        time = time.substring(0, time.length() - 9);
        myViewHolder.tv_time.setText(time);
        myViewHolder.tv_msg.setText(items.get(position).getAnnouncement());
        // The listener captures the position at bind time and reads whatever item sits there when
        // clicked. The announcement text travels in the event's hint field.
        myViewHolder.tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventItem item = new EventItem("announcehistory_use");
                item.setId(items.get(position).getId());
                item.setHint(items.get(position).getAnnouncement());
                EventBus.getDefault().post(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_bg;
        public TextView tv_msg;
        public TextView tv_time;
        public TextView tv_use;

        public MyViewHolder(View view) {
            super(view);
            iv_bg = (ImageView) view.findViewById(R.id.announcehistory_item_iv_bg);
            tv_msg = (TextView) view.findViewById(R.id.announcehistory_item_tv_msg);
            tv_time = (TextView) view.findViewById(R.id.announcehistory_item_tv_time);
            tv_use = (TextView) view.findViewById(R.id.announcehistory_item_iv_use);
        }
    }

    /**
     * Replaces the contents rather than appending to them. It does not notify the RecyclerView, so
     * the caller must call a notify method afterwards for the new items to appear.
     */
    public void addItems(ArrayList<AnnounceHistoryItem> list) {
        items.clear();
        for (AnnounceHistoryItem item : list) {
            items.add(item);
        }
    }
}
