/*
 * Binds a list of ad items into RecyclerView rows, each showing an image and a marker for whether
 * that item is selected. The selection state is read from the items on every bind, so changing it
 * in the list and notifying the adapter is enough to repaint a row.
 */
package com.dalridex.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cjjx.app.R;

import com.dalridex.app.domain.TvAdListItem;
import com.dalridex.app.utils.UIUtils;

import java.util.List;

public class ADListAdapter extends RecyclerView.Adapter<ADListAdapter.MyViewHolder> {
    private Context context;
    /**
     * This is the list object the caller passed in, not a copy. Edits the caller makes to it show
     * up after a notify call.
     */
    private List<TvAdListItem> items;

    public ADListAdapter(Context context, List<TvAdListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_adlist_recyitem, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // The same img_default resource is given for both drawable arguments.
        UIUtils.setNetImg(context, items.get(i).getImg(), myViewHolder.imgView, R.drawable.img_default, R.drawable.img_default,false,false);
        // Selection is a string flag. Only the exact text "true" shows the selected marker, any
        // other text shows the default marker, and a null flag throws NullPointerException.
        if (items.get(i).getSelect().equals("true")) {
            myViewHolder.selectView.setImageResource(R.drawable.img_adlist_select);
        } else {
            myViewHolder.selectView.setImageResource(R.drawable.img_adlist_default);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgView;
        ImageView selectView;

        public MyViewHolder(View view) {
            super(view);
            selectView = (ImageView) view.findViewById(R.id.adlist_item_iv_select);
            imgView = (ImageView) view.findViewById(R.id.adlist_item_iv_img);
        }
    }
}
