/*
 * Shows unpaid reservation orders in a RecyclerView, one row per OrderManagerItem from a list that
 * addItems replaces, grouped under hour headers. Binding fills the same customer, seating, party
 * size, dish and date fields as the paid list. It then decides whether the row's hour header is
 * visible by comparing the row with the one above it. The price and its title are hidden unless
 * the order has a positive menu id and status 7 or 8, in which case the amount in cents is shown
 * in yuan. Tapping a row opens the order detail screen with the order id when the network is up;
 * otherwise a toast is shown.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.activity.OrderInfoActivity;
import com.dalridex.app.domain.OrderManagerItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderManagerUnPayAdapter extends RecyclerView.Adapter<OrderManagerUnPayAdapter.MyViewHolder>{
    private Context context;
    private List<OrderManagerItem> items = new ArrayList<OrderManagerItem>();

    public OrderManagerUnPayAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses its own row layout, which adds the hour header container and its text above the
        // order card.
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_ordermanager_unpay_recyitem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        //设置图片
        UIUtils.setNetImg(context, R.drawable.img_ordermanager_unpay_item_bg, holder.iv_bg, R.drawable.img_ordermanager_unpay_item_bg, R.drawable.img_ordermanager_unpay_item_bg,false,false);
        holder.tv_name.setText(items.get(position).getUserName());

        // Codes 1 to 4 map to a label, with 3 giving an empty label; any other code leaves the
        // previous text in place, and a null code throws.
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
        // StringIndexOutOfBoundsException. 今天 is shown when the date part matches the device's
        // current date.
        String time = items.get(position).getSubscribeTime().trim();
        //当前时间
        String currentDate = UIUtils.date2Str(new Date().getTime(), "yyyy-MM-dd");
        String dateDesc = time.substring(5, 10);
        if (currentDate.equals(time.substring(0, 10))) dateDesc = "今天";

        String timeInfo = time.substring(11,16);
        holder.tv_time_date.setText(dateDesc);
        holder.tv_time_hour.setText(timeInfo);


        //显示顶部的时间, 与上一项同一小时则隐藏
        holder.tv_topTime.setText(items.get(position).getHourTime() + ":00");
        // The hour header is drawn once per run of equal hours of one day. It is shown on the first
        // row and whenever the day or hour differs from the row above, so it only groups correctly
        // if the list is ordered by day and hour. The header text is the hour plus ":00", so 9
        // shows as 9:00.
        if (position > 0) {
            // The previous row's time is trimmed and cut to its first ten characters, the date
            // part, in the same way as this row's, so that row's time string also needs at least
            // ten characters.
            if (items.get(position).getHourTime() == items.get(position-1).getHourTime()
                    && time.substring(0, 10).equals(items.get(position-1).getSubscribeTime().trim().substring(0, 10)))
                holder.ll_top.setVisibility(View.GONE);
            else
                holder.ll_top.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top.setVisibility(View.VISIBLE);
        }



        // Both views are hidden first on every bind because holders are reused; a row once bound
        // to an order that showed a price would otherwise keep showing it.
        holder.tv_paytitle.setVisibility(View.GONE);
        holder.tv_pay.setVisibility(View.GONE);

        // 判断是否为逃订 menu_id 大于0 并且status 为7或者8

        if (Integer.parseInt(items.get(position).getMenu_id()) > 0 && (items.get(position).getStatus().equals("7") || items.get(position).getStatus().equals("8")) ){
            holder.tv_paytitle.setVisibility(View.VISIBLE);
            holder.tv_pay.setVisibility(View.VISIBLE);

            // 订单金额
            int amount = Integer.parseInt(items.get(position).getAmount());

            // Cents to yuan, truncated to two places: an amount of 2599 becomes 25.99 and is shown
            // as ￥25.99.
            holder.tv_pay.setText("￥" + new BigDecimal(amount * 1.0 / 100 + "").setScale(2, BigDecimal.ROUND_DOWN).toString());

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UIUtils.isNetworkAvailable()) {
                    //跳转到订单详情
                    Intent intent = new Intent(context, OrderInfoActivity.class);
                    // Only the order id is passed, so the detail screen has to load the rest of
                    // the order itself.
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
        // Clears the current rows and copies the given list, whose order drives the hour headers;
        // the caller must notify the adapter afterwards for the view to redraw.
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
     * ll_top is the hour header container whose visibility is toggled, and tv_topTime is the
     * header text inside it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_top;
        public TextView tv_topTime;
        public ImageView iv_bg;
        public TextView tv_name;
        public TextView tv_time_date;
        public TextView tv_time_hour;
        public TextView tv_info_people;
        public TextView tv_info_category;    //菜名
        public TextView tv_info_box;
        public TextView tv_pay;
        public TextView tv_paytitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_top = (LinearLayout) itemView.findViewById(R.id.ordermanager_unpay_item_ll_top);
            tv_topTime = (TextView) itemView.findViewById(R.id.ordermanager_unpay_item_tv_toptime);
            iv_bg = (ImageView) itemView.findViewById(R.id.ordermanager_unpay_item_iv_bg);
            tv_name = (TextView) itemView.findViewById(R.id.ordermanager_unpay_item_tv_name);
            tv_time_date = (TextView) itemView.findViewById(R.id.ordermanager_unpay_item_tv_time_date);
            tv_time_hour = (TextView) itemView.findViewById(R.id.ordermanager_unpay_item_tv_time_hour);
            tv_info_people = (TextView) itemView.findViewById(R.id.ordermanager_unpay_item_tv_info_people);
            tv_info_category = (TextView) itemView.findViewById(R.id.ordermanager_unpay_item_tv_info_category);
            tv_info_box = (TextView) itemView.findViewById(R.id.ordermanager_unpay_item_tv_info_box);
            tv_pay = (TextView) itemView.findViewById(R.id.ordermanager_unpay_item_tv_pay);
            tv_paytitle = (TextView) itemView.findViewById(R.id.ordermanager_unpay_item_tv_paytitle);
        }
    }
}
