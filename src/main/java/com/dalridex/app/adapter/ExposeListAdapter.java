/*
 * Lists records that each show a date, a coloured label and two money amounts: the order amount
 * and the merchant income. Both amounts are converted from integer hundredths into text ending in
 * 元. The adapter owns its list, addItems refills it, and every bind reads from it directly.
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

import com.dalridex.app.domain.ExposeItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExposeListAdapter extends RecyclerView.Adapter<ExposeListAdapter.MyViewHolder> {
    private List<ExposeItem> items = new ArrayList<>();
    private Context context;

    public ExposeListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_expose_recyitem, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        myViewHolder.tv_time.setText(items.get(i).getDate());
        myViewHolder.tv_label.setText(items.get(i).getLabel());
        // The colour string arrives without the hash, so "FF0000" becomes "#FF0000". Text that
        // Color.parseColor cannot read throws IllegalArgumentException.
        myViewHolder.tv_label.setTextColor(Color.parseColor("#" + items.get(i).getColor()));
        // Amounts are long strings in hundredths; for example, "123456" shows as "1234.56元".
        // ROUND_DOWN truncates rather than rounds, and empty or non-numeric text throws
        // NumberFormatException.
        long orderAmount = Long.parseLong(items.get(i).getOrderAmount());
        myViewHolder.tv_amount.setText(new BigDecimal("" + orderAmount * 1.0 / 100).setScale(2, BigDecimal.ROUND_DOWN).toString() + "元");
        long merchIncomeAmount = Long.parseLong(items.get(i).getMerchIncomeAmount());
        myViewHolder.tv_paycount.setText(new BigDecimal("" + merchIncomeAmount * 1.0 / 100).setScale(2, BigDecimal.ROUND_DOWN).toString() + "元");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears the list and then copies every record, so it mirrors the last batch passed in. It
     * does not notify the RecyclerView, so the caller must do that.
     */
    public void addItems(ArrayList<ExposeItem> list){
        items.clear();
        for(ExposeItem item:list){
            items.add(item);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time;
        public TextView tv_label;
        public TextView tv_amount;
        public TextView tv_paycount;

        public MyViewHolder(View view) {
            super(view);
            tv_time = (TextView) view.findViewById(R.id.expose_item_tv_time);
            tv_label = (TextView) view.findViewById(R.id.expose_item_tv_label);
            tv_amount = (TextView) view.findViewById(R.id.expose_item_tv_amount);
            tv_paycount = (TextView) view.findViewById(R.id.expose_item_tv_paycount);
        }
    }
}
