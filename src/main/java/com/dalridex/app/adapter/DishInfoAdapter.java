/*
 * Builds read-only rows that summarise chosen dishes: image, name, quantity shown as "x" plus the
 * count, and the line total. A new row and holder are made each time getView runs, without reusing
 * convertView, and every value is read from the caller's MenuRightItem list.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.MenuRightItem;
import com.dalridex.app.utils.UIUtils;

import java.math.BigDecimal;
import java.util.List;

public class DishInfoAdapter extends BaseAdapter {
    private Context context;
    private List<MenuRightItem> items;

    public DishInfoAdapter(Context context, List<MenuRightItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.activity_dishcertain_recyitem, null,false);
        holder.ivImg = (ImageView) view.findViewById(R.id.dishcertain_item_iv_img);
        holder.tvName = (TextView) view.findViewById(R.id.dishcertain_item_tv_name);
        holder.tvNum = (TextView) view.findViewById(R.id.dishcertain_item_tv_num);
        holder.tvPrice = (TextView) view.findViewById(R.id.dishcertain_item_tv_price);
        view.setTag(holder);
        UIUtils.setNetImg(context, items.get(position).getImg(), holder.ivImg, -1,-1,true,false);
        holder.tvName.setText(items.get(position).getName());
        holder.tvNum.setText("x" + items.get(position).getSelectNum());
        // The price is a numeric string in hundredths, multiplied by the selected count in int
        // arithmetic. For example, "1250" times 3 gives 3750, shown as "￥37.50". A non-numeric or
        // empty price throws NumberFormatException, and a product past Integer.MAX_VALUE wraps.
        int price = Integer.parseInt(items.get(position).getPrice()) * items.get(position).getSelectNum();
        // ROUND_DOWN truncates any digits beyond two decimals instead of rounding them.
        holder.tvPrice.setText("￥" + new BigDecimal("" + price * 1.0 / 100).setScale(2, BigDecimal.ROUND_DOWN).toString());
        return view;
    }

    class ViewHolder {
        ImageView ivImg;
        TextView tvName;
        TextView tvNum;
        TextView tvPrice;
    }
}
