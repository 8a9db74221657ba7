/*
 * Shows server videos as thumbnails in a RecyclerView and reports the chosen one over EventBus.
 * localPos, fixed at construction, picks which of three event names is posted. Every event carries
 * the selected file in its hint.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cjjx.app.R;

import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.ServerVideoBean;
import com.dalridex.app.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServerVideoListAdapter extends RecyclerView.Adapter<ServerVideoListAdapter.MyViewHolder> {
    //recyclerView适配器


    private Context context;
    private List<ServerVideoBean.DataBean> list;
    /**
     * Compared as a string: "2" and "3" pick the numbered events, and any other value picks the
     * plain one. It must not be null, because equals is called on it at click time.
     */
    private String localPos;

    public ServerVideoListAdapter(Context context, List<ServerVideoBean.DataBean> list, String localPos) {
        this.context = context;
        this.list = list;
        this.localPos = localPos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 当需要ItemView时，创建它。不填充文本数据，简单的创建它。
        View view = LayoutInflater.from(context).inflate(R.layout.activity_server_video_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int p) {
        // 对ItemView中的内容进行赋值。参数Position 代表ItemView想要的数据。

        if (p == list.size() - 1) {
            holder.v_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.GONE);
        }

        // The thumbnail is loaded from the file value itself, with -1 passed for both fallback
        // image arguments.
        UIUtils.setNetImg(context, list.get(p).getFile(), holder.iv_bg, -1, -1, false, false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(localPos.equals("2")){ //视频2
                    EventItem eventItem = new EventItem("server_video_select_2");
                    eventItem.setHint(list.get(p).getFile());
                    EventBus.getDefault().post(eventItem);
                }else if(localPos.equals("3")){ //视频3
                    EventItem eventItem = new EventItem("server_video_select_3");
                    eventItem.setHint(list.get(p).getFile());
                    EventBus.getDefault().post(eventItem);
                }else {
                    // Any localPos other than "2" or "3" ends up here, including "1".
                    EventItem eventItem = new EventItem("server_video_select");
                    eventItem.setHint(list.get(p).getFile());
                    EventBus.getDefault().post(eventItem);
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        // 提供一个继承自RecyclerView.ViewHolder的构造函数，通常的模板方法是将控件视图类型的引用传给它的超类。对于你想响应的View事件，还应设置它们的OnClickListener等等。

        public ImageView iv_bg;
        public View v_bottom;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_bg = (ImageView) itemView.findViewById(R.id.iv_bg);
            v_bottom = itemView.findViewById(R.id.item_bottom);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
