/*
 * Backs an AdapterView form where each row edits one dish of a package: its name, quantity and
 * price. Every text change is pushed back through AddPackageActivity.saveEditData with the row
 * position and a field code (1 name, 2 quantity, 3 price), which keeps the activity's data in step
 * with what is typed. Deleting a row is requested by posting an EventBus event rather than by
 * changing the list here.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.activity.AddPackageActivity;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.PackageDishItem;
import com.dalridex.app.view.EditInputFilter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddPackageDishAdapter extends BaseAdapter {
    private Context context;
    private List<PackageDishItem> items;

    public AddPackageDishAdapter(Context context, List<PackageDishItem> items) {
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
        // A new row is inflated on every call and convertView is not reused. Each row therefore
        // gets a fresh holder whose watchers are tied to this position alone.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_addpackage_recyitem, null, false);
        AddPackageDishAdapter.ViewHolder holder = new AddPackageDishAdapter.ViewHolder(view, position);
        view.setTag(holder);

        // The watchers are already attached when these setText calls run. Binding a row therefore
        // calls saveEditData for all three fields with the stored values.
        holder.etName.setText(items.get(position).getName());
        holder.etNum.setText(items.get(position).getNum());
        holder.etPrice.setText(items.get(position).getPrice());
        // Only the first row (position 0) shows the title and hides delete, so that row cannot be
        // removed here. Later rows use INVISIBLE rather than GONE, so the title still keeps its
        // space in the layout.
        if (position < 1) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setVisibility(View.INVISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);
        }
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries the row position to whatever subscriber handles the
                // "addpackage_item_delete" tag. This adapter does not change the list itself.
                EventItem item = new EventItem("addpackage_item_delete");
                item.setPos(position);
                EventBus.getDefault().post(item);
            }
        });
        return view;
    }

    class ViewHolder {
        EditText etName;
        EditText etNum;
        EditText etPrice;
        TextView tvTitle;
        ImageView ivDelete;

        public ViewHolder(View view, int position) {
            etName = (EditText) view.findViewById(R.id.addpackage_item_et_dishname);
            etNum = (EditText) view.findViewById(R.id.addpackage_item_et_dishnum);
            etPrice = (EditText) view.findViewById(R.id.addpackage_item_et_dishprice);
            tvTitle = (TextView) view.findViewById(R.id.addpackage_item_tv_title);
            ivDelete = (ImageView) view.findViewById(R.id.addpackage_item_iv_delete);
            // setFilters replaces any filters the layout gave the price field with this single
            // one.
            InputFilter[] filters = {new EditInputFilter(20000)};
            etPrice.setFilters(filters);
            // Each field stores its row position as a tag so the watchers below know which item to
            // update.
            etName.setTag(position);
            etNum.setTag(position);
            etPrice.setTag(position);
            etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The cast requires the adapter's context to be an AddPackageActivity. Any
                    // other context throws ClassCastException on the first text change, and
                    // binding a row already triggers one.
                    int pos = (int) etName.getTag();
                    String str = s.toString();
                    ((AddPackageActivity) context).saveEditData(pos, 1, str);
                }
            });
            etNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Code 2 marks the quantity field.
                    int pos = (int) etNum.getTag();
                    String str = s.toString();
                    ((AddPackageActivity) context).saveEditData(pos, 2, str);
                }
            });
            etPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Code 3 marks the price field, whose text has already passed the input filter
                    // set above.
                    int pos = (int) etPrice.getTag();
                    String str = s.toString();
                    ((AddPackageActivity) context).saveEditData(pos, 3, str);
                }
            });
        }
    }
}
