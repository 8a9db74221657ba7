/*
 * Lists monthly income totals. Each row shows the month's date text, the order total and, in
 * parentheses, the amount received; both are turned from cent strings into yuan with two decimals,
 * cut rather than rounded. Tapping a row opens IncomeInfoActivity for that month's id when the
 * network is up, and shows a toast otherwise. addItems copies in a new list and does not notify
 * the view.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.activity.IncomeInfoActivity;
import com.dalridex.app.domain.IncomeMonthItem;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class IncomeMonthListAdapter extends RecyclerView.Adapter<IncomeMonthListAdapter.MyViewHolder> {
    private Context context;
    private List<IncomeMonthItem> items = new ArrayList<>();

    public IncomeMonthListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_incomemonth_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //for item
        holder.tv_title.setText(items.get(position).getDate());
        // A non-integer amount throws NumberFormatException. 98765 cents becomes 987.65, and 50
        // becomes 0.5 and then 0.50 after setScale.
        int currMoney = Integer.parseInt(items.get(position).getOrderAmount());
        String moneyYuan = "" + currMoney * 1.0 / 100;
        BigDecimal moneyDecimal = new BigDecimal(moneyYuan);
        String moneyText = moneyDecimal.setScale(2, BigDecimal.ROUND_DOWN).toString();
        holder.tv_currMoney.setText(moneyText);
        int currExpose = Integer.parseInt(items.get(position).getMerchIncomeAmount());
        String exposeYuan = "" + currExpose * 1.0 / 100;
        BigDecimal exposeDecimal = new BigDecimal(exposeYuan);
        String exposeText = exposeDecimal.setScale(2, BigDecimal.ROUND_DOWN).toString();
        holder.tv_expose.setText("(到账" + exposeText + "元)");

        // A new listener is set on every bind, replacing the one from the row this holder showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(context, IncomeInfoActivity.class);
                    // position is the one captured at this bind, but the month id is read from
                    // items only when the click happens. It is passed under the key monthid.
                    intent.putExtra("monthid", items.get(position).getId());
                    context.startActivity(intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(ArrayList<IncomeMonthItem> items) {
        this.items.clear();
        for (IncomeMonthItem item : items) {
            this.items.add(item);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title, tv_currMoney, tv_expose;

        public MyViewHolder(View view) {
            super(view);

            tv_title = view.findViewById(R.id.income_item_tv_currmoney_title);
            tv_currMoney = view.findViewById(R.id.income_item_tv_currmoney);
            tv_expose = view.findViewById(R.id.income_item_tv_currexpose);
        }
    }
}
