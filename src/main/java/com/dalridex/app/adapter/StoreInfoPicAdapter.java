/*
 * Shows store pictures in a RecyclerView, one image per row with a position counter, and handles
 * no clicks.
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

import com.dalridex.app.utils.UIUtils;

import java.util.List;

public class StoreInfoPicAdapter extends RecyclerView.Adapter<StoreInfoPicAdapter.MyViewHolder> {
    //recyclerView适配器


    private Context context;
    private List<String> items;

    public StoreInfoPicAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 当需要ItemView时，创建它。不填充文本数据，简单的创建它。
        View view = LayoutInflater.from(context).inflate(R.layout.activity_storeinfo_pic_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int p) {
        // 对ItemView中的内容进行赋值。参数Position 代表ItemView想要的数据。

        UIUtils.setNetImg(context, items.get(p), holder.iv_pic, -1, -1, false, false);

        // The counter is one-based over the list size, so position 0 of 5 shows "1/5" and the last
        // row shows "5/5". It is worked out again on each bind, so it follows size changes once
        // the rows are rebound.
        holder.tv_msg.setText((p+1)+"/"+items.size());
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        // 提供一个继承自RecyclerView.ViewHolder的构造函数，通常的模板方法是将控件视图类型的引用传给它的超类。对于你想响应的View事件，还应设置它们的OnClickListener等等。

        public TextView tv_msg;
        public ImageView iv_pic;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_msg=(TextView)itemView.findViewById(R.id.storeinfo_recyitem_tv_msg);
            iv_pic=(ImageView)itemView.findViewById(R.id.storeinfo_recyitem_iv_pic);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
