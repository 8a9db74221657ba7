/*
 * Shows the dish categories as tiles. An item with type "1" is drawn as the add tile with no name,
 * and every other item as a background with its name on top. All images are local drawables passed
 * through UIUtils.setNetImg, with the same resource given for all three image arguments.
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

import com.dalridex.app.domain.DishTitleItem;
import com.dalridex.app.utils.UIUtils;

import java.util.List;

public class DishTitleAdapter extends RecyclerView.Adapter<DishTitleAdapter.MyViewHolder> {
    private Context context;
    private List<DishTitleItem> items;

    public DishTitleAdapter(Context context, List<DishTitleItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_dishtitle_recyitem, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        // Only the exact string "1" selects the add tile. "0", other text or any unexpected value
        // falls through to the named tile, and a null type throws NullPointerException.
        if (items.get(i).getType().equals("1")) {
            UIUtils.setNetImg(context, R.drawable.img_dishtitle_item_add2, myViewHolder.iv_bg, R.drawable.img_dishtitle_item_add2, R.drawable.img_dishtitle_item_add2,false,false);
            // Visibility is set in both branches, so a recycled holder does not keep the name from
            // an earlier category.
            myViewHolder.tv_msg.setVisibility(View.GONE);
        } else {
            UIUtils.setNetImg(context, R.drawable.img_dishtitle_item_bg, myViewHolder.iv_bg, R.drawable.img_dishtitle_item_bg, R.drawable.img_dishtitle_item_bg,false,false);
            myViewHolder.tv_msg.setVisibility(View.VISIBLE);
            myViewHolder.tv_msg.setText(items.get(i).getName());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_bg;
        public TextView tv_msg;

        public MyViewHolder(View view) {
            super(view);
            tv_msg = (TextView) view.findViewById(R.id.dishtitle_item_tv_msg);
            iv_bg = (ImageView) view.findViewById(R.id.dishtitle_item_iv_bg);
        }
    }
}
