/*
 * Shows a list of packages, where each row combines one shared store's logo, name and address with
 * that package's title and price. The store info given at construction is the same for every row.
 * Taps go to the OnClickListener set through setOnClickListener as the row position, so that
 * listener must be set before any row is clicked.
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

import com.dalridex.app.domain.PackageListItem;
import com.dalridex.app.domain.StoreInfoItem;
import com.dalridex.app.utils.UIUtils;

import java.util.List;

public class PackageChooseListAdapter extends RecyclerView.Adapter<PackageChooseListAdapter.MyViewHolder> {
    //recyclerView适配器


    private Context context;
    private List<PackageListItem> items;
    private StoreInfoItem storeInfoItem;

    public PackageChooseListAdapter(Context context, List<PackageListItem> items, StoreInfoItem storeInfoItem) {
        this.context = context;
        this.items = items;
        this.storeInfoItem = storeInfoItem;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 当需要ItemView时，创建它。不填充文本数据，简单的创建它。
        View view = LayoutInflater.from(context).inflate(R.layout.activity_package_choose_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int p) {
        // 对ItemView中的内容进行赋值。参数Position 代表ItemView想要的数据。

        final PackageListItem item = items.get(p);

        // With no store info, the store views keep whatever they showed before. Otherwise the
        // first facade picture is shown, or the default image when there is none.
        if(storeInfoItem!=null){
            UIUtils.setNetImg(context, storeInfoItem.getFacade_pics().size() > 0 ? storeInfoItem.getFacade_pics().get(0) : null, holder.ivLogo, R.drawable.img_shopimg_default, R.drawable.img_shopimg_default, false, false);
            holder.ivName.setText(storeInfoItem.getStoreName());
            holder.ivAddress.setText(storeInfoItem.getAddress());
        }
        holder.ivTitle.setText(item.getTitle());
        // The price string is parsed to an int before UIUtils.changeF2Y converts it, so a
        // non-numeric or out-of-range price throws NumberFormatException during bind. The result
        // is prefixed with the yuan sign.
        holder.tvPrice.setText("￥"+ UIUtils.changeF2Y(Integer.valueOf(item.getPrice())));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position from bind time is passed on, not the item, so the caller must
                // index into the same list.
                onClickListener.onClick(p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        // 提供一个继承自RecyclerView.ViewHolder的构造函数，通常的模板方法是将控件视图类型的引用传给它的超类。对于你想响应的View事件，还应设置它们的OnClickListener等等。

        private ImageView ivLogo;
        private TextView ivName;
        private TextView ivTitle;
        private TextView ivAddress;
        private TextView tvPrice;

        public MyViewHolder(View itemView) {
            super(itemView);

            ivLogo = (ImageView)itemView.findViewById(R.id.iv_logo);
            ivName = (TextView)itemView.findViewById(R.id.iv_name);
            ivTitle = (TextView)itemView.findViewById(R.id.iv_title);
            ivAddress = (TextView)itemView.findViewById(R.id.iv_address);
            tvPrice = (TextView)itemView.findViewById(R.id.tv_price);
        }

    }

    /**
     * The single receiver for row taps. It is read at click time, so setting a new one also
     * affects rows that are already bound.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * pos is the adapter position at the time the row was bound.
     */
    public interface OnClickListener{
        void onClick(int pos);
    }
}
