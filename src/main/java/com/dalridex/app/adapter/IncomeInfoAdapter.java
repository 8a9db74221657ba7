/*
 * Lists income records. Each row shows a name, the order amount after a tag text and in the item's
 * colour, a date, an order number and the merchant income. Both amounts arrive as whole numbers of
 * cents in strings and are shown in yuan with two decimals, cut rather than rounded. addItems
 * copies in a new list and leaves notifying the view to the caller.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.IncomeInfoItem2;
import com.dalridex.app.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class IncomeInfoAdapter extends RecyclerView.Adapter<IncomeInfoAdapter.MyViewHolder> {
    private Context context;
    private List<IncomeInfoItem2> items = new ArrayList<>();

    public IncomeInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_incomeinfo_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //for item
        UIUtils.setNetImg(context, R.drawable.img_incomeinfo_item_bg, holder.iv_bg, R.drawable.img_incomeinfo_item_bg, R.drawable.img_incomeinfo_item_bg, false, false);
        holder.tv_name.setText(items.get(position).getMyname());//用户名称
        // getOrderAmount must parse as an int or parseInt throws NumberFormatException. The cents
        // pass through a double, its text goes into a BigDecimal, and ROUND_DOWN cuts to two
        // places. For example, 12345 gives 123.45, 5 gives 0.05, and 1200 gives 12.0 and then
        // 12.00.
        int currMoney = Integer.parseInt(items.get(position).getOrderAmount());
        String moneyYuan = "" + currMoney * 1.0 / 100;
        BigDecimal moneyDecimal = new BigDecimal(moneyYuan);
        String moneyText = moneyDecimal.setScale(2, BigDecimal.ROUND_DOWN).toString();
        holder.tv_paycount.setText(items.get(position).getTag() + moneyText);
        String tagColor = items.get(position).getTagcolor();
        // tagcolor has to be hex digits without the leading #, for example FF3300 or 80FF3300.
        // Anything Color.parseColor cannot read throws IllegalArgumentException.
        holder.tv_paycount.setTextColor(Color.parseColor("#" + tagColor));
        holder.tv_time.setText(items.get(position).getDate());
        holder.tv_orderid.setText(items.get(position).getOrderNum());
        // Same cents-to-yuan steps as the order amount, shown after the full-width yuan sign.
        int currExpose = Integer.parseInt(items.get(position).getMerchIncomeAmount());
        String exposeYuan = "" + currExpose * 1.0 / 100;
        BigDecimal exposeDecimal = new BigDecimal(exposeYuan);
        String exposeText = exposeDecimal.setScale(2, BigDecimal.ROUND_DOWN).toString();
        holder.tv_expose.setText("\uffe5" + exposeText);
    }

    public void addItems(ArrayList<IncomeInfoItem2> items) {
        this.items.clear();
        for (IncomeInfoItem2 item : items) {
            this.items.add(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_bg;
        public TextView tv_name, tv_paycount, tv_time, tv_orderid, tv_expose;

        public MyViewHolder(View view) {
            super(view);

            iv_bg = view.findViewById(R.id.incomeinfo_item_iv_bg);
            tv_name = view.findViewById(R.id.incomeinfo_item_tv_name);
            tv_paycount = view.findViewById(R.id.incomeinfo_item_tv_paycount);
            tv_time = view.findViewById(R.id.incomeinfo_item_tv_time);
            tv_orderid = view.findViewById(R.id.incomeinfo_item_tv_orderid);
            tv_expose = view.findViewById(R.id.incomeinfo_item_tv_expose);
        }
    }
}
