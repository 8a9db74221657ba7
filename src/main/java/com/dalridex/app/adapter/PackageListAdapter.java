/*
 * Drives a RecyclerView of packages, showing each title, a type label and two on/off indicators,
 * and turns taps on four targets into EventBus events. Every tap first checks
 * UIUtils.isNetworkAvailable; with no network it shows a toast and posts nothing. Events carry
 * only the bound position, plus the package id for sharing, so the handler must read from the same
 * list this adapter holds. Because the indicators are read from item fields at bind time, they
 * change on screen only after the rows are rebound.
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
import com.dalridex.app.domain.PackageListItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.MyViewHolder> {
    //recyclerView适配器


    private Context context;
    private List<PackageListItem> items;

    public PackageListAdapter(Context context, List<PackageListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 当需要ItemView时，创建它。不填充文本数据，简单的创建它。
        View view = LayoutInflater.from(context).inflate(R.layout.activity_packagelist_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int p) {
        // 对ItemView中的内容进行赋值。参数Position 代表ItemView想要的数据。

        UIUtils.setNetImg(context, R.drawable.img_packagelist_item_bg, holder.iv_bg, R.drawable.img_packagelist_item_bg, R.drawable.img_packagelist_item_bg, false, false);

        holder.tv_name.setText(items.get(p).getTitle());

        // Status "0" shows the open indicator as on, and any other value shows it as off. A null
        // status would throw here, as would a null top flag or desc below.
        if(items.get(p).getStatus().equals("0")){
            holder.iv_open.setImageResource(R.drawable.img_packagelist_open_on);
        }else{
            holder.iv_open.setImageResource(R.drawable.img_packagelist_open_off);
        }

        // The top indicator uses the same on/off images as the open indicator: is_top "1" shows
        // on, and any other value shows off.
        if(items.get(p).getIs_top().equals("1")){
            holder.iv_top.setImageResource(R.drawable.img_packagelist_open_on);
        }else{
            holder.iv_top.setImageResource(R.drawable.img_packagelist_open_off);
        }

        // Desc "0" labels the package as a bargain package, and any other value labels it as a
        // regular package.
        if(items.get(p).getDesc().equals("0")){
            holder.tv_desc.setText("(砍价套餐)");
        }else{
            holder.tv_desc.setText("(普通套餐)");
        }

        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UIUtils.isNetworkAvailable()){
                    EventItem eventItem=new EventItem("packagelist_share");
                    eventItem.setPos(p);
                    // Share is the only event that also carries the package id, in the hint field.
                    eventItem.setHint(items.get(p).getId());
                    EventBus.getDefault().post(eventItem);
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        // All listeners are created again on every bind, so each one holds the position from its
        // latest binding.
        holder.iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UIUtils.isNetworkAvailable()){
                    EventItem eventItem=new EventItem("packagelist_item_open");
                    eventItem.setPos(p);
                    EventBus.getDefault().post(eventItem);
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        holder.iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UIUtils.isNetworkAvailable()){
                    EventItem eventItem=new EventItem("packagelist_item_top");
                    eventItem.setPos(p);
                    EventBus.getDefault().post(eventItem);
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        // A tap on the row outside the three images posts the info event; each image's own
        // listener takes the taps on that image.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UIUtils.isNetworkAvailable()){
                    EventItem eventItem=new EventItem("packagelist_item_info");
                    eventItem.setPos(p);
                    EventBus.getDefault().post(eventItem);
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        // 提供一个继承自RecyclerView.ViewHolder的构造函数，通常的模板方法是将控件视图类型的引用传给它的超类。对于你想响应的View事件，还应设置它们的OnClickListener等等。

        public ImageView iv_bg;
        public ImageView iv_share;
        public ImageView iv_open;
        public ImageView iv_top;
        public TextView tv_name;
        public TextView tv_desc;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_bg=(ImageView)itemView.findViewById(R.id.packagelist_item_iv_bg);
            iv_share=(ImageView)itemView.findViewById(R.id.packagelist_item_iv_share);
            iv_open=(ImageView)itemView.findViewById(R.id.packagelist_item_iv_open);
            iv_top=(ImageView)itemView.findViewById(R.id.packagelist_item_iv_top);
            tv_name=(TextView)itemView.findViewById(R.id.packagelist_item_tv_name);
            tv_desc=(TextView)itemView.findViewById(R.id.packagelist_item_tv_desc);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
