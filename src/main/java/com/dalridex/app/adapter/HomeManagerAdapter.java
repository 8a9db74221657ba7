/*
 * Draws a timeline of orders and, for each order whose type is not "2", a countdown in seconds
 * shown as up to three digit images. addItems copies in a new list without notifying the view or
 * stopping timers. To stop the old orders' timers, clearCountTimer has to run before addItems,
 * because it only looks up ids of the current items. onBindViewHolder fills a row and hands the
 * order to checkCount, which starts a CountTimer kept in mMap under the order id. Each tick writes
 * the time left back into the order and draws it only while the holder's name tag still holds that
 * id. When time runs out, or expire is invalid, refreshList drops the order and rebinds every row.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Timeline of orders. Every row except type "2" runs its own CountDownTimer, stored in mMap under
 * the order id. A row whose expire value is not within 1..999 seconds is removed from the list
 * just after it is bound.
 */
public class HomeManagerAdapter extends RecyclerView.Adapter<HomeManagerAdapter.MyViewHolder> {
    private Context context;
    /**
     * One running timer per order id. Entries are added in checkCount and removed in onFinish,
     * refreshList and clearCountTimer; a cancelled timer can stay here until one of those runs.
     */
    private Map<String, CountTimer> mMap;
    /**
     * Row order matters: a row's hour label and timeline lines depend on the row above it and on
     * whether it is first or last.
     */
    private List<OrderItem> items = new ArrayList<>();

    //计时
    private static final int[] TIME_NUM = {
            R.drawable.img_homeorder_time_0, R.drawable.img_homeorder_time_1,
            R.drawable.img_homeorder_time_2, R.drawable.img_homeorder_time_3,
            R.drawable.img_homeorder_time_4, R.drawable.img_homeorder_time_5,
            R.drawable.img_homeorder_time_6, R.drawable.img_homeorder_time_7,
            R.drawable.img_homeorder_time_8, R.drawable.img_homeorder_time_9,
    };

    public HomeManagerAdapter(Context context) {
        this.context = context;
        mMap = new HashMap<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_homemanager_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A position outside the list leaves the holder's views as they were.
        if (position >= items.size() || position < 0) {
            return;
        }

        //for time line
        if (position == 0) {//最顶部的时间竖线
            holder.topLine.setVisibility(View.VISIBLE);
            holder.tv_time.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
            if (position >= 1 && position < items.size()) {
                // The hour label shows only where the hour changes from the row above. For hours
                // 18, 18, 19 the labels show at index 0 and 2, and row 0 always shows one.
                int pretime = items.get(position - 1).getHourTime();
                int currtime = items.get(position).getHourTime();
                if (currtime == pretime) {
                    holder.tv_time.setVisibility(View.GONE);
                } else {
                    holder.tv_time.setVisibility(View.VISIBLE);
                }
            }
        }
        // The last row hides its left line so the timeline stops at the final order.
        if (position == items.size() - 1) {//最底部的时间竖线
            holder.leftLine.setVisibility(View.GONE);
        } else {
            holder.leftLine.setVisibility(View.VISIBLE);
        }

        //for item
        if (items.get(position).getType().equals("2")) {//特殊背景
            UIUtils.setNetImg(context, R.drawable.img_fragment_homemanager_item_today_bg, holder.iv_bg, R.drawable.img_fragment_homemanager_item_today_bg, R.drawable.img_fragment_homemanager_item_today_bg, false, false);
        } else {
            UIUtils.setNetImg(context, R.drawable.img_fragment_homemanager_item_bg, holder.iv_bg, R.drawable.img_fragment_homemanager_item_bg, R.drawable.img_fragment_homemanager_item_bg, false, false);
        }
        holder.tv_name.setText(items.get(position).getUserName());
        holder.tv_time.setText(items.get(position).getHourTime() + ":00");
        String subscribeBalcony = items.get(position).getSubscribeBalcony();
        // Codes 1 to 4 each set a seat label, with 3 clearing it; any other code sets no text.
        if (subscribeBalcony.equals("1")) {
            holder.tv_info_box.setText("大厅");
        } else if (subscribeBalcony.equals("2")) {
            holder.tv_info_box.setText("包厢");
        } else if (subscribeBalcony.equals("3")) {
            holder.tv_info_box.setText("");
        } else if (subscribeBalcony.equals("4")) {
            holder.tv_info_box.setText("座位不限");
        }
        holder.tv_info_people.setText(items.get(position).getSubscribePeople() + "人");
        holder.tv_info_category.setText(items.get(position).getDishName());
        // The booking time needs at least 16 characters in the yyyy-MM-dd HH:mm layout. Characters
        // 5 to 9 give month and day, 11 to 15 give hour and minute, and a shorter string throws
        // StringIndexOutOfBoundsException.
        String subscribeTime = items.get(position).getSubscribeTime().trim();//yyyy-MM-dd HH:mm
        String currDate = UIUtils.date2Str(new Date().getTime(), "yyyy-MM-dd");
        String showDate = subscribeTime.substring(5, 10);
        String showTime = subscribeTime.substring(11, 16);
        // The first ten characters are compared with today's date in the same pattern; on a match
        // the date text becomes 今天 instead of month and day.
        if (currDate.equals(subscribeTime.substring(0, 10))) {
            showDate = "今天";
        }
        holder.tv_time_date.setText(showDate);
        holder.tv_time_hour.setText(showTime);

        // The tag records which order the holder shows now. A CountTimer started for an earlier
        // order of this holder reads it on each tick and on finish, and does nothing to the row
        // once it differs.
        holder.tv_name.setTag(items.get(position).getId());
        // All digit images start hidden, and only showCountTime shows them again. Type "2" rows,
        // and rows still waiting for their first tick, show no digits.
        holder.iv_time1.setVisibility(View.GONE);
        holder.iv_time2.setVisibility(View.GONE);
        holder.iv_time3.setVisibility(View.GONE);
        // A reused row drops the click of the row it showed before; only type "0" sets one again.
        holder.itemView.setOnClickListener(null);
        if (!items.get(position).getType().equals("2")) {   //类型2没有倒计时
            if (position < items.size()) {
                // This either starts a timer or, when expire is invalid, removes this item and
                // refreshes the whole list once the binding is over.
                checkCount(holder, items.get(position));
            }
            if (items.get(position).getType().equals("0")) {
                // Only type "0" rows accept clicks. The posted id is the order's captured at bind
                // time.
                final String orderId = items.get(position).getId();
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UIUtils.isNetworkAvailable()) {
                            EventItem ei = new EventItem("homeorderlist_accept");
                            ei.setId(orderId);
                            EventBus.getDefault().post(ei);
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces the contents with a copy of the given list, so later adds or removes in the
     * caller's list do not reach the adapter. The caller has to notify the view itself.
     */
    public void addItems(ArrayList<OrderItem> items) {
        this.items.clear();
        for (OrderItem item : items) {
            this.items.add(item);
        }
    }

    /**
     * Cancels and unmaps the timer of every current order; a timer whose order is no longer in
     * items is not reached.
     */
    public void clearCountTimer() {
        for (OrderItem item : items) {
            CountTimer timer = mMap.get(item.getId());
            if (timer != null) {
                timer.cancel();
            }
            mMap.remove(item.getId());
        }
    }

    /**
     * Removes the order at pos together with its map entry, then rebinds every row. It is reached
     * from onFinish, where the timer has already ended, and from checkCount, where no timer was
     * created. Callers pass the order's current index, because earlier rows may have gone since
     * it was bound.
     */
    private void refreshList(int pos) {
        // indexOf gives -1 when the order has already left the list, for example after addItems
        // replaced it or an earlier removal took it, and then nothing happens.
        if (pos >= items.size() || pos < 0) {
            return;
        }

        if (pos < items.size() && pos >= 0) {
            OrderItem orderItem = items.get(pos);
            mMap.remove(orderItem.getId());

            items.remove(orderItem);
            // Rebinding every row sends each remaining non-"2" order through checkCount again.
            // That cancels its timer and starts a new one from the expire stored by its last tick.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_time1, iv_time2, iv_time3, iv_bg;
        public TextView tv_name, tv_time, tv_time_date, tv_time_hour, tv_info_people, tv_info_box, tv_info_category;
        public View topLine, leftLine;

        public MyViewHolder(View view) {
            super(view);

            iv_bg = view.findViewById(R.id.fragment_homemanager_item_iv_bg);
            iv_time1 = view.findViewById(R.id.fragment_homemanager_item_iv_time1);
            iv_time2 = view.findViewById(R.id.fragment_homemanager_item_iv_time2);
            iv_time3 = view.findViewById(R.id.fragment_homemanager_item_iv_time3);

            tv_time = view.findViewById(R.id.fragment_homemanager_item_tv_time);
            tv_name = view.findViewById(R.id.fragment_homemanager_item_tv_name);

            topLine = view.findViewById(R.id.fragment_homemanager_item_topline);
            leftLine = view.findViewById(R.id.fragment_homemanager_item_leftline);

            tv_time_date = view.findViewById(R.id.fragment_homemanager_item_tv_time_date);
            tv_time_hour = view.findViewById(R.id.fragment_homemanager_item_tv_time_hour);
            tv_info_people = view.findViewById(R.id.fragment_homemanager_item_tv_info_people);
            tv_info_category = view.findViewById(R.id.fragment_homemanager_item_tv_info_category);
            tv_info_box = view.findViewById(R.id.fragment_homemanager_item_tv_info_box);
        }

        /**
         * Pads the seconds to three digits: iv_time1 shows units, iv_time2 tens, iv_time3
         * hundreds. For 45, "045" hides the hundreds image and shows 4 and 5. For 7, only the
         * units show. For 105, all three show, because tens stay visible whenever hundreds is not
         * 0.
         */
        private void showCountTime(int countTime) {
            if (iv_time1 != null) {
                String sTime = String.format(Locale.CHINA, "%03d", countTime);
                int b = Integer.parseInt(sTime.substring(0, 1));    //百位
                int s = Integer.parseInt(sTime.substring(1, 2));    //十位
                int g = Integer.parseInt(sTime.substring(2, 3));    //个位
                if (b == 0) {
                    iv_time3.setVisibility(View.GONE);
                    if (s == 0) {
                        iv_time2.setVisibility(View.GONE);
                    } else {
                        iv_time2.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_time3.setVisibility(View.VISIBLE);
                    iv_time2.setVisibility(View.VISIBLE);
                }
                iv_time1.setVisibility(View.VISIBLE);
                if (context != null) {
                    iv_time1.setImageResource(TIME_NUM[g]);
                    iv_time2.setImageResource(TIME_NUM[s]);
                    iv_time3.setImageResource(TIME_NUM[b]);
                }
            }
        }
    }

    /**
     * expire is a whole number of seconds. The upper bound of 999 matches the three digit images.
     * A rebound order's running timer is cancelled first; the new one goes on from the time left.
     */
    private void checkCount(MyViewHolder holder, final OrderItem item) {
        //倒计时
        int countTime = 0;
        // Any parse failure, such as a null or non-numeric expire, leaves countTime at 0, which
        // sends the order to removal below.
        try {
            countTime = Integer.parseInt(item.getExpire());
        } catch (Exception e) {
        }
        // The cancel comes before the range check, so an order whose expire has turned invalid
        // also loses its old timer. A valid value replaces the map entry at the put below.
        CountTimer oldTimer = mMap.get(item.getId());
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        if (countTime > 0 && countTime <= 999) {
            CountTimer countTimer = new CountTimer(holder, item, countTime);
            countTimer.start();
            mMap.put(item.getId(), countTimer);
        } else {
            // The list cannot change while it is being bound, so the item goes right after.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refreshList(items.indexOf(item));
                }
            });
        }
    }

    private class CountTimer extends CountDownTimer {
        private MyViewHolder holder;
        private OrderItem orderItem;

        private CountTimer(MyViewHolder holder, OrderItem orderItem, int countTime) {
            // Seconds become milliseconds with a one second tick; 90 gives 90000 ms.
            super(countTime * 1000, 1000);

            this.holder = holder;
            this.orderItem = orderItem;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The order keeps its time left, rounded up, so that a rebind goes on from there.
            orderItem.setExpire(String.valueOf((millisUntilFinished + 999) / 1000));
            // The holder may have been rebound to another order since this timer started. Drawing
            // only when the tag matches keeps one order's seconds off another order's row.
            String currId = holder.tv_name.getTag().toString();
            String itemId = orderItem.getId();
            if (currId != null && currId.equals(itemId)) {
                // The display rounds down while the stored value rounds up: with 4500 ms left the
                // row shows 4 and expire becomes 5.
                holder.showCountTime((int) (millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            String currId = holder.tv_name.getTag().toString();
            String itemId = orderItem.getId();
            // When the holder now shows another order, nothing is removed here. The order keeps
            // its last stored expire and gets a fresh timer when it is bound again.
            if (currId != null && currId.equals(itemId)) {
                mMap.remove(orderItem.getId());

                holder.showCountTime(0);
                refreshList(items.indexOf(orderItem));
            }
        }
    }
}
