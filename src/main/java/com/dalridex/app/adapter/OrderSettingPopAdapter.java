/*
 * Feeds a RecyclerView of string options for a popup, highlights the entry set through showMsg,
 * and reports taps over EventBus. The owner builds it with a list and a viewNum mode, may call
 * showMsg, and then rebinds the rows. onBindViewHolder compares each raw entry with the stored
 * selection, trims the text in some modes, and posts an "ordersetting_pop" event holding the
 * position, the shown text and the mode.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.EventItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderSettingPopAdapter extends RecyclerView.Adapter<OrderSettingPopAdapter.MyViewHolder> {
    //recyclerView适配器

    private Context context;
    private List<String> items;
    private int viewNum;
    /**
     * The entry to highlight. It is compared with the untrimmed list entries, so it must hold the
     * full string, not the trimmed display text.
     */
    private String showMsg;

    public OrderSettingPopAdapter(Context context, List<String> items, int viewNum) {
        this.context = context;
        this.items = items;
        this.viewNum= viewNum;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 当需要ItemView时，创建它。不填充文本数据，简单的创建它。
        View view = LayoutInflater.from(context).inflate(R.layout.activity_ordersetting_popitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int p) {
        // 对ItemView中的内容进行赋值。参数Position 代表ItemView想要的数据。

        String msg = items.get(p);

        if(msg.equals(showMsg)){
            holder.tv_msg.setBackgroundColor(Color.rgb(255, 200, 11));
        }else{
            holder.tv_msg.setBackgroundColor(Color.argb(0, 255, 255, 255));
        }

        // In modes 1, 2, 5, 6, 7 and 8 the last three characters are dropped, so a 7-character
        // entry shows its first 4. In these modes an entry shorter than three characters makes
        // substring throw.
        if(viewNum==1||viewNum==2||viewNum==5||viewNum==6||viewNum==7||viewNum==8){
            msg=msg.substring(0, msg.length()-3);
        }

        holder.tv_msg.setText(msg);

        final String hint=msg;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventItem eventItem=new EventItem("ordersetting_pop");
                eventItem.setPos(p);
                eventItem.setHint(hint);
                // The mode goes out as the event id, and the hint is the trimmed text, not the raw
                // entry.
                eventItem.setId(viewNum+"");
                EventBus.getDefault().post(eventItem);
            }
        });
    }

    /**
     * This only stores the value; the rows change only when they are rebound, for example after
     * notifyDataSetChanged.
     */
    public void showMsg(String msg){
        this.showMsg=msg;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        // 提供一个继承自RecyclerView.ViewHolder的构造函数，通常的模板方法是将控件视图类型的引用传给它的超类。对于你想响应的View事件，还应设置它们的OnClickListener等等。

        public TextView tv_msg;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_msg=(TextView)itemView.findViewById(R.id.ordersetting_pop_tv_msg);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
