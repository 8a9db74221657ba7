/*
 * Shows paid reservation orders in a RecyclerView, one row per OrderManagerItem from a list that
 * addItems replaces. Binding turns each order's raw fields into display text. A seating code
 * becomes a label, the reservation time string becomes a month-day or 今天 plus an hour and minute,
 * and an amount in cents becomes a yuan price. Tapping a row opens the order detail screen with
 * the order id when the network is up; otherwise a toast is shown.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderManagerPayAdapter extends RecyclerView.Adapter<OrderManagerPayAdapter.MyViewHolder>{
    private Context context;
    private List<OrderManagerItem> items = new ArrayList<OrderManagerItem>();

    public OrderManagerPayAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_ordermanager_pay_recyitem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        //设置图片
        UIUtils.setNetImg(context, R.drawable.img_ordermanager_pay_item_bg, holder.iv_bg, R.drawable.img_ordermanager_pay_item_bg, R.drawable.img_ordermanager_pay_item_bg,false,false);
        holder.tv_name.setText(items.get(position).getUserName());

        // Codes 1 to 4 map to a label, with 3 giving an empty label. Any other code sets no text,
        // so the view keeps whatever it showed before. A null code throws here.
        String balcony = items.get(position).getSubscribeBalcony();
        if (balcony.equals("1")){   // 大厅
            holder.tv_info_box.setText("大厅");
        }else if (balcony.equals("2")){  // 包厢
            holder.tv_info_box.setText("包厢");
        }else if (balcony.equals("3")){  // 无
            holder.tv_info_box.setText("");
        } else if (balcony.equals("4")) {  // 包厢大厅都可
            holder.tv_info_box.setText("座位不限");
        }
        holder.tv_info_people.setText(items.get(position).getSubscribePeople() + "人");
        holder.tv_info_category.setText(items.get(position).getDishName());   //菜品名字


        // The time string is read by fixed positions and, once trimmed, needs at least 16
        // characters laid out as year-month-day, a space, then hour:minute. Characters 0–9 are the
        // date, 5–9 the month and day, and 11–15 the hour and minute; a shorter string throws
        // StringIndexOutOfBoundsException.
        String time = items.get(position).getSubscribeTime().trim();
        //当前时间
        String currentDate = UIUtils.date2Str(new Date().getTime(), "yyyy-MM-dd");
        String dateDesc = time.substring(5, 10);
        // 今天 replaces the month and day only when the first ten characters equal the device's
        // current date formatted the same way, so this depends on the device clock.
        if (currentDate.equals(time.substring(0, 10))) dateDesc = "今天";

        String timeInfo = time.substring(11,16);
        holder.tv_time_date.setText(dateDesc);
        holder.tv_time_hour.setText(timeInfo);

        // The amount is an integer count of cents, and a non-numeric or empty string throws
        // NumberFormatException. It is divided by 100 as a double, turned into a string and then a
        // BigDecimal, and cut to two decimals rounding down: 12345 gives ￥123.45, 100 gives 1.0
        // and then ￥1.00, and 5 gives ￥0.05.
        int amount = Integer.parseInt(items.get(position).getAmount()); //amount
        holder.tv_pay.setText("￥" + new BigDecimal(amount * 1.0 / 100 + "").setScale(2, BigDecimal.ROUND_DOWN).toString());



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UIUtils.isNetworkAvailable()) {
                    //跳转到订单详情
                    Intent intent = new Intent(context, OrderInfoActivity.class);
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
     * Holds the row views looked up once per inflated row, so binding only sets their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_bg;
        public TextView tv_name;
        public TextView tv_pay;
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
            tv_time_date = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_time_date);
            tv_time_hour = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_time_hour);
            tv_info_people = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_info_people);
            tv_info_category = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_info_category);
            tv_info_box = (TextView) itemView.findViewById(R.id.ordermanager_pay_item_tv_info_box);
        }
    }
}
