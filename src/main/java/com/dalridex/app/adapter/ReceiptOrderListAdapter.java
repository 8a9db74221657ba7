/*
 * Shows received-payment orders in a RecyclerView, one row per IncomeInfoItem: user name, creation
 * time, order number and an amount converted from fen to yuan for display. The adapter owns its
 * own list. addItems replaces that list's contents, and the caller must then notify the adapter
 * for the rows to redraw.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.IncomeInfoItem;
import com.dalridex.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款订单列表：用户名、时间、订单号、金额(元)
 */
public class ReceiptOrderListAdapter extends RecyclerView.Adapter<ReceiptOrderListAdapter.MyViewHolder> {
    /**
     * Starts empty and is never reassigned, so getItemCount is 0 until addItems runs and never
     * hits null.
     */
    private List<IncomeInfoItem> items = new ArrayList<>();
    private Context context;

    public ReceiptOrderListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_receiptorder_recyitem, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Reads the item at the given position on each bind. The amount text must parse as an int (for
     * example "1250") before UIUtils.changeF2Y converts it; text such as "12.5" makes
     * Integer.valueOf throw NumberFormatException during the bind.
     */
    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        myViewHolder.tv_name.setText(items.get(i).getUserName());
        myViewHolder.tv_time.setText(items.get(i).getCreateAt());
        myViewHolder.tv_ordernum.setText(items.get(i).getOrderNum());
        // 金额单位为分，转为元显示
        myViewHolder.tv_amount.setText("￥" + UIUtils.changeF2Y(Integer.valueOf(items.get(i).getAmount())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 清空后添加项，不通知刷新
     */
    public void addItems(ArrayList<IncomeInfoItem> list) {
        // Clearing first makes each call a full replacement rather than an append, so passing the
        // same list twice gives no duplicate rows. A null list throws NullPointerException after
        // the clear and leaves the adapter empty.
        items.clear();
        for (IncomeInfoItem item : list) {
            items.add(item);
        }
    }

    /**
     * Looks up the four TextViews once per inflated row, so each bind only sets text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_ordernum;
        public TextView tv_amount;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.receiptorder_item_tv_name);
            tv_time = (TextView) view.findViewById(R.id.receiptorder_item_tv_time);
            tv_ordernum = (TextView) view.findViewById(R.id.receiptorder_item_tv_ordernum);
            tv_amount = (TextView) view.findViewById(R.id.receiptorder_item_tv_amount);
        }
    }
}
