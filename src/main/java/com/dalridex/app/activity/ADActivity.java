/*
 * Loads the user's token from shared preferences, asks the TV ad model for page 1 of the ad list
 * (30 per page) and shows the result in a single-selection RecyclerView. The model reports back
 * through onTvAdListSuccess, which refills list_items in place and marks the first entry as
 * selected. Tapping a row moves the selection. The bottom button opens AdUploadActivity with the
 * id of the selected item.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.ADListAdapter;
import com.dalridex.app.domain.TvAdListItem;
import com.dalridex.app.listener.OnRecyclerItemClickListener;
import com.dalridex.app.listener.TvAdListListener;
import com.dalridex.app.model.TvAdListModel;
import com.dalridex.app.model.impl.TvAdListModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADActivity extends BaseActivity implements View.OnClickListener , TvAdListListener{

	private ImageView iv_back;
	private RecyclerView rv_lists;
	private TextView tv_next;

	private String userToken;
	/**
	 * Sent as the per_page request parameter, as a string.
	 */
	private int PAGECOUNT=30;

	private ADListAdapter adListAdapter;
	private TvAdListModel tvAdListModel;
	/**
	 * Created once in onCreate and handed to the adapter in initView; afterwards it is only
	 * cleared and refilled, never reassigned.
	 */
	private List<TvAdListItem> list_items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		UILApplication.getInstance().addActivity(this);
		SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
		// An empty string is used when no token is stored, and it is sent as userToken unchanged.
		userToken=sps.getString(ConstantUtil.SPS_TOKEN,"");
		tvAdListModel=new TvAdListModelImpl();
		// Must exist before initView runs, because the adapter and the click handler both read it.
		list_items=new ArrayList<>();
		initView();
	}

	private void initView() {
		iv_back= (ImageView) findViewById(R.id.ad_iv_back);
		rv_lists= (RecyclerView) findViewById(R.id.ad_rv_lists);
		tv_next= (TextView) findViewById(R.id.ad_tv_bottom);
		adListAdapter=new ADListAdapter(ADActivity.this,list_items);
		rv_lists.setItemAnimator(new DefaultItemAnimator());
		LinearLayoutManager manager=new LinearLayoutManager(this);
		rv_lists.setLayoutManager(manager);
		rv_lists.setAdapter(adListAdapter);
		rv_lists.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_lists) {
			@Override
			public void onItemClick(RecyclerView.ViewHolder vh) {
				int position=vh.getLayoutPosition();
				// Drops taps whose layout position is past the end of the list.
				if(position<list_items.size()){
					// Keeps exactly one item marked, using the strings "true" and "false". For
					// example, tapping position 1 of 3 sets item 1 to "true" and items 0 and 2 to
					// "false".
					for(int i=0;i<list_items.size();i++){
						if(position==i){
							list_items.get(i).setSelect("true");
						}else{
							list_items.get(i).setSelect("false");
						}
						// This sits inside the loop, so it runs once per item rather than once per
						// tap.
						adListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onItemLongClick(RecyclerView.ViewHolder vh) {

			}
		});
		// Runs after the adapter is attached, so the callback can notify it.
		initData();
		iv_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
	}

	private void initData() {
		// When offline, only a toast is shown and no request is sent.
		if(UIUtils.isNetworkAvailable()){
			Map<String,String> map=new HashMap<>();
			map.put("userToken",userToken);
			map.put("page","1");
			map.put("per_page",""+PAGECOUNT);
			// This activity is the listener, so the reply arrives in onTvAdListSuccess.
			tvAdListModel.getTvAdList(map,ADActivity.this);
		}else {
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ad_iv_back:
				this.onBackPressed();
				break;
			case R.id.ad_tv_bottom:
				if(UIUtils.isNetworkAvailable()){
					// nothing to upload while the ad list is still empty
					if(list_items.isEmpty()){
						break;
					}
					// Defaults to 0, so the first item's id is sent if no item is marked "true".
					int index = 0;
					Intent intent=new Intent(this, AdUploadActivity.class);
					for(int i=0;i<list_items.size();i++){
						// Items only enter list_items through onTvAdListSuccess, which sets every
						// item's select value, so getSelect() is non-null here.
						if(list_items.get(i).getSelect().equals("true")){
							index=i;
							break;
						}
					}
					intent.putExtra("aditemid",list_items.get(index).getId());
					startActivity(intent);
				}else {
					UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onTvAdListSuccess(List<TvAdListItem> lists) {
		// A null response leaves the current list as it is.
		if(lists!=null){
			list_items.clear();
			if(lists.size()>0){
				// Only the first returned item is kept, so the list never holds more than one
				// entry.
				list_items.add(lists.get(0));
			}
			// The adapter is notified only when the response had at least one item.
			if(lists.size()>0){
				for(int i=0;i<list_items.size();i++){
					if(i==0){
						list_items.get(i).setSelect("true");
					}else{
						list_items.get(i).setSelect("false");
					}
				}
				adListAdapter.notifyDataSetChanged();
			}
		}
	}
}
