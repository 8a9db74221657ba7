/*
 * Backs an AdapterView list of the dishes in a package, showing each dish's name, portion count
 * and price. getView inflates a row, fills it from the PackageDishItem at that position, and turns
 * the price string, an integer count of hundredths, into an amount with two decimals.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.PackageDishItem;

import java.math.BigDecimal;
import java.util.List;

public class PackageInfoDishAdapter extends BaseAdapter{
    private Context context;
    private List<PackageDishItem> items;

    public PackageInfoDishAdapter(Context context, List<PackageDishItem> items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.activity_packageinfo_recyitem, null);
        ViewHolder holder = new ViewHolder(mView);
        mView.setTag(holder);

        holder.dishName.setText(items.get(position).getName());
        holder.dishNum.setText(items.get(position).getNum()+"份");

        // The price is an integer string divided by 100 and truncated to two decimals, so "1234"
        // shows as ￥12.34 and "5" as ￥0.05. A non-numeric price makes parseLong throw.
        long priceFen=Long.parseLong(items.get(position).getPrice());
        double price=priceFen;
        price=price*1d/100;
        // Building the BigDecimal from the double's string form keeps the short decimal text
        // instead of the double's full binary expansion.
        BigDecimal priceDecimal=new BigDecimal(""+price);
        priceDecimal=priceDecimal.setScale(2, BigDecimal.ROUND_DOWN);

        holder.dishPrice.setText("￥"+priceDecimal.toString());

        return mView;
    }

    class ViewHolder {
        TextView dishNum;
        TextView dishName;
        TextView dishPrice;
        public ViewHolder(View view) {
            dishName = (TextView) view.findViewById(R.id.packageinfo_item_tv_dishname);
            dishNum = (TextView) view.findViewById(R.id.packageinfo_item_tv_dishnum);
            dishPrice = (TextView) view.findViewById(R.id.packageinfo_item_tv_dishprice);
        }
    }

}
