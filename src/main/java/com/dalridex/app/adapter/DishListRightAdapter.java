/*
 * Renders the dish column of the dish list, where each item's type string picks one of three
 * looks: "0" an add tile, "1" a listed dish, and "-1" an unlisted dish with an extra message.
 * Clicks are not handled here. The holder posts EventBus events naming the row, one for the row
 * itself and one for the listing button, and the subscriber decides what to do with the caller's
 * list.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.DishItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.utils.UIUtils;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DishListRightAdapter extends RecyclerView.Adapter<DishListRightAdapter.MyViewHolder> {
    private Context context;
    private List<DishItem> items;

    public DishListRightAdapter(Context context, List<DishItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_dishlist_right_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        // Each branch sets all three visibilities, so a recycled row switches cleanly between
        // looks. A type outside these three values sets nothing, and the row keeps whatever the
        // previous bind left.
        if (items.get(position).getType().equals("0")) {
            myViewHolder.iv_bg.setVisibility(View.VISIBLE);
            myViewHolder.rl_container.setVisibility(View.GONE);
            myViewHolder.tv_offlineMsg.setVisibility(View.GONE);
            // The add tile uses one local drawable for the image and for both drawable arguments.
            UIUtils.setNetImg(context, R.drawable.img_dishtitle_item_add, myViewHolder.iv_bg, R.drawable.img_dishtitle_item_add, R.drawable.img_dishtitle_item_add,false,false);
        } else if (items.get(position).getType().equals("1")) {
            myViewHolder.iv_bg.setVisibility(View.GONE);
            myViewHolder.rl_container.setVisibility(View.VISIBLE);
            myViewHolder.tv_offlineMsg.setVisibility(View.GONE);
            myViewHolder.tv_name.setText(items.get(position).getName());
            myViewHolder.tv_price.setTextColor(Color.parseColor("#6F2D0B"));
            // The price is an integer string in hundredths; for example, "1999" shows as "￥19.99".
            // Empty or non-numeric text throws NumberFormatException.
            int price = Integer.parseInt(items.get(position).getPrice());
            myViewHolder.tv_price.setText("￥" + new BigDecimal("" + price * 1.0 / 100).setScale(2, BigDecimal.ROUND_DOWN).toString());
            UIUtils.setNetImg(context, items.get(position).getImg(), myViewHolder.iv_img, R.drawable.img_shopimg_default, R.drawable.img_shopimg_default,false,false);
            // Listed and unlisted rows swap both the button text and its background: 下架 here and
            // 上架 in the "-1" branch.
            myViewHolder.tv_online.setText("下架");
            myViewHolder.tv_online.setBackgroundResource(R.drawable.img_dishlist_online);
        } else if (items.get(position).getType().equals("-1")) {
            myViewHolder.iv_bg.setVisibility(View.GONE);
            myViewHolder.rl_container.setVisibility(View.VISIBLE);
            myViewHolder.tv_offlineMsg.setVisibility(View.VISIBLE);
            myViewHolder.tv_name.setText(items.get(position).getName());
            // Unlisted dishes show the price in #999999 instead of the #6F2D0B used for listed
            // ones.
            myViewHolder.tv_price.setTextColor(Color.parseColor("#999999"));
            int price = Integer.parseInt(items.get(position).getPrice());
            myViewHolder.tv_price.setText("￥" + new BigDecimal("" + price * 1.0 / 100).setScale(2, BigDecimal.ROUND_DOWN).toString());
            UIUtils.setNetImg(context, items.get(position).getImg(), myViewHolder.iv_img, R.drawable.img_shopimg_default, R.drawable.img_shopimg_default,false,false);
            myViewHolder.tv_online.setText("上架");
            myViewHolder.tv_online.setBackgroundResource(R.drawable.img_dishlist_offline);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_bg;
        public ImageView iv_img;
        public RelativeLayout rl_container;
        public TextView tv_name;
        public TextView tv_offlineMsg;
        public TextView tv_price;
        public TextView tv_online;

        public MyViewHolder(View view) {
            super(view);
            iv_bg = (ImageView) view.findViewById(R.id.dishlist_right_item_iv_bg);
            iv_img = (ImageView) view.findViewById(R.id.dishlist_right_item_iv_img);
            rl_container = (RelativeLayout) view.findViewById(R.id.dishlist_right_item_rl_container);
            tv_name = (TextView) view.findViewById(R.id.dishlist_right_item_tv_name);
            tv_price = (TextView) view.findViewById(R.id.dishlist_right_item_tv_price);
            tv_online = (TextView) view.findViewById(R.id.dishlist_right_item_tv_online);
            tv_offlineMsg = (TextView) view.findViewById(R.id.dishlist_right_item_tv_offlinemsg);
            // Listeners are attached once per holder and read getLayoutPosition at click time.
            // After recycling they therefore report the row the holder currently shows, not the
            // one it was created for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventItem item = new EventItem("dishlist_right_click");
                    item.setPos(getLayoutPosition());
                    EventBus.getDefault().post(item);
                }
            });
            // The button has its own listener, so a tap on it posts only the online event and not
            // the row click as well.
            tv_online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventItem item = new EventItem("dishlist_right_online");
                    item.setPos(getLayoutPosition());
                    EventBus.getDefault().post(item);
                }
            });
        }
    }
}
