/*
 * Renders the category column of the dish list and highlights the selected category. A row counts
 * as selected only when its isSelect string equals "true". It then shows the left marker view on a
 * white background; otherwise the marker is GONE and the background is light grey.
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

import com.dalridex.app.domain.DishTitleItem;

import java.util.List;

public class DishListLeftAdapter extends RecyclerView.Adapter<DishListLeftAdapter.MyViewHolder> {
    private Context context;
    /**
     * The caller's list is kept by reference, so selection changes made there need a notify call
     * before they are repainted.
     */
    private List<DishTitleItem> items;

    public DishListLeftAdapter(Context context, List<DishTitleItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_dishlist_left_recyitem, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        if(items.get(position).getIsSelect().equals("true")){
            myViewHolder.v_left.setVisibility(View.VISIBLE);
            myViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            myViewHolder.v_left.setVisibility(View.GONE);
            myViewHolder.itemView.setBackgroundColor(Color.parseColor("#f8f8f8"));
        }
        // Both branches set the marker visibility and the colour, so a recycled row never keeps
        // the look of the item it showed before.
        myViewHolder.tv_msg.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_msg;
        public View v_left;

        public MyViewHolder(View view) {
            super(view);
            tv_msg = (TextView) view.findViewById(R.id.dishlist_left_item_tv_msg);
            v_left = view.findViewById(R.id.dishlist_left_item_left);
        }
    }
}
