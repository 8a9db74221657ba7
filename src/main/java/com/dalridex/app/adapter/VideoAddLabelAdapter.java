/*
 * Lists label strings in a RecyclerView, one TextView row per string. The caller's list is kept by
 * reference and getItemCount reads its current size. The caller edits that list and then notifies
 * the adapter so the rows stay in step.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cjjx.app.R;

import java.util.List;

/**
 * 视频标签列表：每行一个标签，点击由界面处理
 */
public class VideoAddLabelAdapter extends RecyclerView.Adapter<VideoAddLabelAdapter.MyViewHolder> {

    private Context context;
    /**
     * Must be non-null, since getItemCount calls size() on it directly.
     */
    private List<String> items;

    public VideoAddLabelAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_videoaddlabel_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes straight into the shared list, so that list must match what the
        // adapter was last told.
        holder.tv_name.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.videoaddlabel_item_tv_name);
        }
    }
}
