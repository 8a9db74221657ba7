/*
 * Adapter for a list of full-screen video players. Each bind points a StandardGSYVideoPlayer at
 * the item's file and title, sets a network-loaded cover as its thumbnail and turns on looping.
 * The isNotView flag decides whether the store name and description panel is hidden or filled in.
 */
package com.dalridex.app.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.utils.UIUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

/**
 * 视频播放列表适配器：每项一个整屏播放器（封面、循环播放），isNotView 为 true 时不显示视频信息
 */
public class RecyclerNormalAdapter extends RecyclerView.Adapter<RecyclerNormalAdapter.VideoViewHolder> {

    private Context context;
    /**
     * Read by position on every bind and for the count, so changes to this list show up only after
     * a notify.
     */
    private List<VideoItem> items;
    private boolean isNotView;

    /**
     * The third argument is false at its only caller, and nothing here depends on it.
     */
    public RecyclerNormalAdapter(Context context, List<VideoItem> items, boolean flag, boolean isNotView) {
        this.context = context;
        this.items = items;
        this.isNotView = isNotView;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.video_item_normal, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // position must be within items, or get throws.
        VideoItem item = items.get(position);

        //封面
        ImageView iv_cover = new ImageView(context);
        iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The same default drawable is passed for both the placeholder and the error image.
        UIUtils.setNetImg(context, item.getCover(), iv_cover, R.drawable.img_video_default,
                R.drawable.img_video_default, false, false);

        holder.sv_video.setUp(item.getFile(), true, item.getTitle());
        holder.sv_video.setThumbImageView(iv_cover);
        // With looping on, the video starts again when it ends.
        holder.sv_video.setLooping(true);

        //视频信息
        if (isNotView) {
            // Visibility is set on both branches because holders are reused; without it a recycled
            // row could keep the previous item's state.
            holder.ll_info.setVisibility(View.GONE);
        } else {
            holder.ll_info.setVisibility(View.VISIBLE);
            holder.tv_name.setText(item.getStore_name());
            holder.tv_desc.setText(item.getDesc());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        public StandardGSYVideoPlayer sv_video;
        public LinearLayout ll_info;
        public TextView tv_name;
        public TextView tv_desc;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, not on every bind.
            sv_video = (StandardGSYVideoPlayer) itemView.findViewById(R.id.video_item_sv_video);
            ll_info = (LinearLayout) itemView.findViewById(R.id.video_item_ll_info);
            tv_name = (TextView) itemView.findViewById(R.id.video_item_tv_name);
            tv_desc = (TextView) itemView.findViewById(R.id.video_item_tv_desc);
        }
    }
}
