/*
 * Shows refund orders in a RecyclerView, using the same row layout and view ids as the paid-order
 * list, one row per OrderManagerItem from a list that addItems replaces. Binding fills the
 * customer name, seating label, party size, dish name, and a reservation date and time read from
 * fixed positions of the time string. Unlike the paid list, the price and its title are always
 * hidden, so no amount is parsed. Tapping a row opens the order detail screen with the order id
 * when the network is up; otherwise a toast is shown.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.activity.OrderInfoActivity;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单管理退款
 */
public class OrderManagerRefundAdapter extends RecyclerView.Adapter<OrderManagerRefundAdapter.MyViewHolder>{
    private Context context;
    private List<OrderManagerItem> items = new ArrayList<OrderManagerItem>();

    public OrderManagerRefundAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the paid-order row layout; the holder below looks up ids from that layout,
        // including the price title that this adapter hides.
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_ordermanager_pay_recyitem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        //设置图片
        UIUtils.setNetImg(context, R.drawable.img_ordermanager_pay_item_bg, holder.iv_bg, R.drawable.img_ordermanager_pay_item_bg, R.drawable.img_ordermanager_pay_item_bg,false,false);
        holder.tv_name.setText(items.get(position).getUserName());

        // Codes 1 to 4 map to a label, with 3 giving an empty label; any other code sets no text
        // and leaves the previous one in place, and a null code throws.
        String balcony = items.get(position).getSubscribeBalcony();
        if (balcony.equals("1")){   // 大厅
            holder.tv_info_box.setText("大厅");
        }else if (balcony.equals("2")){  // 包厢
            holder.tv_info_box.setText("包厢");
        }else if (balcony.equals("3")){  // 无
            holder.tv_info_box.setText("");
        }else if (balcony.equals("4")){  // 座位不限
            holder.tv_info_box.setText("座位不限");
        }
        holder.tv_info_people.setText(items.get(position).getSubscribePeople() + "人");
        holder.tv_info_category.setText(items.get(position).getDishName());   //菜品名字


        // Once trimmed, the string needs at least 16 characters: 0–9 are the date, 5–9 the month
        // and day, and 11–15 the hour and minute. A shorter string throws
        // StringIndexOutOfBoundsException.
        String time = items.get(position).getSubscribeTime().trim();
        //当前时间
        String currentDate = UIUtils.date2Str(new Date().getTime(), "yyyy-MM-dd");
        String dateDesc = time.substring(5, 10);
        // Shows 今天 only when the date part equals the device's current date in the same yyyy-MM-dd
        // format.
        if (currentDate.equals(time.substring(0, 10))) dateDesc = "今天";

        String timeInfo = time.substring(11,16);
        holder.tv_time_date.setText(dateDesc);
        holder.tv_time_hour.setText(timeInfo);

        // 退款隐藏 金额显示
        holder.tv_paytitle.setVisibility(View.GONE);
        // Both price views are hidden on every bind and never made visible by this adapter, so a
        // reused holder cannot show a price.
        holder.tv_pay.setVisibility(View.GONE);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UIUtils.isNetworkAvailable()) {
                    //跳转到订单详情
                    Intent intent = new Intent(context, OrderInfoActivity.class);
                    // The detail screen is started with only the order id, so it has to load the
                    // rest of the order itself.
                    intent.putExtra("orderId",items.get(position).getId());
                    context.startActivity(intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });


    }

    /**
     * 添加到集合中
     * @param list_items
     */
    public void addItems(ArrayList<OrderManagerItem> list_items) {
        // Clears the current rows and copies the given list; the caller must notify the adapter
        // afterwards for the view to redraw.
        this.items.clear();
        for (OrderManagerItem item : list_items) {
            this.items.add(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * tv_paytitle is looked up only so it can be hidden, since the shared layout contains it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_bg;
        public TextView tv_name;
        public TextView tv_pay;
        public TextView tv_paytitle;
        public TextView tv_time_date;
        public TextView tv_time_hour;
        public TextView tv_info_people;
        public TextView tv_info_category;    //菜名
        public TextView tv_info_box;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_bg = (ImageView) itemView.findViewById(R.id.ordermanager_pay_item_iv_bg);
            tv_name = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_name);
            tv_pay = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_pay);
            tv_paytitle = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_paytitle);
            tv_time_date = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_time_date);
            tv_time_hour = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_time_hour);
            tv_info_people = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_info_people);
            tv_info_category = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_info_category);
            tv_info_box = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_info_box);
        }
    }
}
