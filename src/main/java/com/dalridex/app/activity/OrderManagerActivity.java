/*
 * Hosts a three-tab pager of order lists: unfinished, finished and refund fragments. onCreate
 * styles the status bar, registers the activity, creates the fragment list and calls initView.
 * initView binds the views, and initFragmentAdapter builds the adapter and links the TabLayout to
 * the ViewPager. The only click this screen handles is the back icon.
 */
package com.dalridex.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cjjx.app.R;

import com.dalridex.app.adapter.OrderManagerFragmentAdapter;
import com.dalridex.app.fragment.BaseFragment;
import com.dalridex.app.fragment.PayOrderFragment;
import com.dalridex.app.fragment.RefundOrderFragment;
import com.dalridex.app.fragment.UnPayOrderFragment;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView iv_back;
	private TabLayout tl_layout;
	private ViewPager vp_pager;
	/**
	 * Filled once in initFragmentAdapter; its order must match the title list given to the
	 * adapter.
	 */
	private List<BaseFragment> list_fragment;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manager);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.color_activity_bg),0);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		UILApplication.getInstance().addActivity(OrderManagerActivity.this);
		list_fragment=new ArrayList<>();
		initView();
	}

	private void initView()
	{
		iv_back=(ImageView)findViewById(R.id.ordermanager_iv_back);
		tl_layout=(TabLayout)findViewById(R.id.ordermanager_tl_tabs);
		vp_pager=(ViewPager)findViewById(R.id.ordermanager_vp_pager);

		initFragmentAdapter();

		iv_back.setOnClickListener(OrderManagerActivity.this);
	}

	private void initFragmentAdapter()
	{
		UnPayOrderFragment unPayOrderFragment;
		PayOrderFragment payOrderFragment;
		RefundOrderFragment refundOrderFragment;

		unPayOrderFragment=new UnPayOrderFragment();
		payOrderFragment=new PayOrderFragment();
		refundOrderFragment=new RefundOrderFragment();
		// Fragments are added in the same order as the titles below, so index 0 pairs with "未完成",
		// index 1 with "已完成" and index 2 with "退  款".
		list_fragment.add(unPayOrderFragment);
		list_fragment.add(payOrderFragment);
		list_fragment.add(refundOrderFragment);

		List<String> list=new ArrayList<>();
		list.add("未完成");
		list.add("已完成");
		list.add("退  款");

		UIUtils.reflexTablayoutIndicator(tl_layout,36);
		OrderManagerFragmentAdapter adapter=new OrderManagerFragmentAdapter(getSupportFragmentManager(),list,list_fragment);
		vp_pager.setAdapter(adapter);
		// A limit of one keeps the neighbouring pages alive on each side, so from the middle tab
		// all three fragments stay created.
		vp_pager.setOffscreenPageLimit(1);
		// setupWithViewPager rebuilds the tabs from the pager's adapter, so it must run after
		// setAdapter.
		tl_layout.setupWithViewPager(vp_pager);
		tl_layout.setTabMode(TabLayout.MODE_FIXED);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ordermanager_iv_back:
				onBackPressed();
				break;
		}
	}
}
