/*
 * Shows the details of one order and lets the user ask for a refund. onCreate reads the saved
 * token and the "orderId" extra and builds the order-info and refund models. initView then binds
 * the views and initData asks the order-info model to load, with results coming back through
 * onOrderInfoSuccess or onOrderInfoTokenError. onOrderInfoSuccess fills the labels, shows or hides
 * sections by status code, and keeps the dish list and menu description for the dish screen. The
 * refund link opens a confirm dialog whose positive button sends the refund request; on success
 * the dialog is dismissed and the activity closes.
 */
package com.dalridex.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.MenuRightItem;
import com.dalridex.app.domain.OrderInfoItem;
import com.dalridex.app.listener.OrderInfoListener;
import com.dalridex.app.listener.RefundOrderListener;
import com.dalridex.app.model.OrderInfoModel;
import com.dalridex.app.model.RefundOrderModel;
import com.dalridex.app.model.impl.OrderInfoModelImpl;
import com.dalridex.app.model.impl.RefundOrderModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener,OrderInfoListener,RefundOrderListener
{
	private ImageView iv_back;
	private TextView tv_requestTime,tv_people,tv_box,tv_orderNum,tv_createTime,tv_userName,tv_phone,tv_billTitle;
	private TextView tv_billTitleLeft,tv_remark;
	private TextView tv_billCode,tv_payCount,tv_payTime,tv_dishPrice,tv_refundTitle,tv_refundPrice,tv_refund;
	private RelativeLayout rl_billTitle,rl_billCode,rl_payCount,rl_payTime,rl_dishlist,rl_refund,rl_remark;
	private OrderInfoModel orderInfoModel;
	private RefundOrderModel refundOrderModel;
	private String userToken,orderId;
	/**
	 * A new dialog replaces this on every showRefundDialog call; onDestroy and
	 * onRefundOrderSuccess dismiss whichever one is current.
	 */
	private Dialog refundDialog;
	private String menuDesc;
	/**
	 * Starts as an empty ArrayList and is replaced only when a load brings a non-null list, so
	 * tapping the dish row before loading finishes passes an empty list.
	 */
	private List<MenuRightItem> list_selectRights;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.color_activity_bg),0);
		// From API 23 the light-status-bar flag draws dark status icons over the light background
		// colour set just above.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		UILApplication.getInstance().addActivity(OrderInfoActivity.this);
		SharedPreferences sp=getSharedPreferences(ConstantUtil.SPS_NAME,Context.MODE_PRIVATE);
		// Falls back to an empty string when no token is saved; the request is still sent with it.
		userToken=sp.getString(ConstantUtil.SPS_TOKEN,"");
		orderInfoModel=new OrderInfoModelImpl();
		refundOrderModel=new RefundOrderModelImpl();
		list_selectRights=new ArrayList<>();
		// getStringExtra gives null when the extra is absent, and that null goes into both request
		// maps unchanged.
		orderId=getIntent().getStringExtra("orderId");
		initView();
	}

	private void initView()
	{
		iv_back=(ImageView)findViewById(R.id.orderinfo_iv_back);
		tv_requestTime=(TextView)findViewById(R.id.orderinfo_tv_requesttime);
		tv_people=(TextView)findViewById(R.id.orderinfo_tv_people);
		tv_box=(TextView)findViewById(R.id.orderinfo_tv_box);
		tv_orderNum=(TextView)findViewById(R.id.orderinfo_tv_ordernum);
		tv_createTime=(TextView)findViewById(R.id.orderinfo_tv_createtime);
		tv_userName=(TextView)findViewById(R.id.orderinfo_tv_username);
		tv_phone=(TextView)findViewById(R.id.orderinfo_tv_phone);
		tv_billTitle=(TextView)findViewById(R.id.orderinfo_tv_billtill);
		tv_billTitleLeft=(TextView)findViewById(R.id.orderinfo_tv_billtitleleft);
		tv_billCode=(TextView)findViewById(R.id.orderinfo_tv_billcode);
		tv_payCount=(TextView)findViewById(R.id.orderinfo_tv_paycount);
		tv_payTime=(TextView)findViewById(R.id.orderinfo_tv_paytime);
		rl_billTitle=(RelativeLayout)findViewById(R.id.orderinfo_rl_billtill);
		rl_billCode=(RelativeLayout)findViewById(R.id.orderinfo_rl_billcode);
		rl_payCount=(RelativeLayout)findViewById(R.id.orderinfo_rl_paycount);
		rl_payTime=(RelativeLayout)findViewById(R.id.orderinfo_rl_paytime);
		rl_remark=(RelativeLayout)findViewById(R.id.orderinfo_rl_remark);
		tv_remark=(TextView)findViewById(R.id.orderinfo_tv_remark);

		rl_dishlist=(RelativeLayout)findViewById(R.id.orderinfo_rl_dishlist);
		rl_refund=(RelativeLayout)findViewById(R.id.orderinfo_rl_dishrefund);
		tv_refund=(TextView)findViewById(R.id.orderinfo_tv_refund);
		tv_refundTitle=(TextView)findViewById(R.id.orderinfo_tv_dishrefund_title);
		tv_refundPrice=(TextView)findViewById(R.id.orderinfo_tv_dishrefund_price);
		tv_dishPrice=(TextView)findViewById(R.id.orderinfo_tv_dishlist_price);

		// Loading starts only after every view is bound, because the success callback writes
		// straight into these fields.
		initData();

		iv_back.setOnClickListener(OrderInfoActivity.this);
		rl_dishlist.setOnClickListener(OrderInfoActivity.this);
		tv_refund.setOnClickListener(OrderInfoActivity.this);
	}

	private void initData()
	{
		// Without a network only a toast is shown and no request is made, so the layout keeps its
		// default contents.
		if (UIUtils.isNetworkAvailable())
		{
			Map<String,String> params=new HashMap<>();
			params.put("userToken",userToken);
			params.put("orderID",orderId);
			orderInfoModel.getOrderInfo(params,OrderInfoActivity.this);
		}
		else
		{
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}

	private void showRefundDialog()
	{
		refundDialog=new Dialog(OrderInfoActivity.this,R.style.dialog);
		refundDialog.setCanceledOnTouchOutside(true);
		View dialogView=View.inflate(OrderInfoActivity.this,R.layout.activity_orderinfo_refund_dialog,null);
		TextView cancel=(TextView)dialogView.findViewById(R.id.refund_dialog_tv_cancel);
		TextView positive=(TextView)dialogView.findViewById(R.id.refund_dialog_tv_positive);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				refundDialog.dismiss();
			}
		});
		// The positive button does not dismiss the dialog itself; it stays open until
		// onRefundOrderSuccess dismisses it.
		positive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				refundOrder();
			}
		});
		refundDialog.setContentView(dialogView);
		refundDialog.show();
	}

	private void refundOrder()
	{
		if (UIUtils.isNetworkAvailable())
		{
			Map<String,String> params=new HashMap<>();
			params.put("userToken",userToken);
			params.put("orderID",orderId);
			refundOrderModel.refundOrder(params,OrderInfoActivity.this);
		}
		else
		{
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing here keeps an open dialog from outliving its activity window.
		if (refundDialog!=null)
		{
			refundDialog.dismiss();
			refundDialog=null;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.orderinfo_iv_back:
				onBackPressed();
				break;
			case R.id.orderinfo_rl_dishlist:
				Intent intent=new Intent(OrderInfoActivity.this,DishInfoActivity.class);
				// The raw cast needs the stored list to be an ArrayList at runtime; the initial
				// list is one.
				intent.putParcelableArrayListExtra("lists",(ArrayList)list_selectRights);
				intent.putExtra("menudesc",menuDesc);
				startActivity(intent);
				break;
			case R.id.orderinfo_tv_refund:
				showRefundDialog();
				break;
		}
	}

	@Override
	public void onOrderInfoSuccess(OrderInfoItem item,List<MenuRightItem> list,String menuDesc)
	{
		// A null item leaves the screen untouched and also keeps the previous dish list and menu
		// description.
		if (item!=null)
		{
			if(list!=null)
			{
				list_selectRights=list;
			}
			this.menuDesc=menuDesc;
			// Drops the last three characters, e.g. "18:30:00" becomes "18:30".
			tv_requestTime.setText(item.getSubscribeTime().substring(0,item.getSubscribeTime().length()-3));
			tv_people.setText(item.getSubscribePeople()+"人");
			// Codes "1", "2" and "4" get labels and "3" clears the text; any other value leaves
			// the label as laid out.
			String box=item.getSubscribeBalcony();
			if (box.equals("1"))
			{
				tv_box.setText("大厅");
			}
			else if(box.equals("2"))
			{
				tv_box.setText("包厢");
			}
			else if(box.equals("3"))
			{
				tv_box.setText("");
			}
			else if(box.equals("4"))
			{
				tv_box.setText("座位不限");
			}
			tv_orderNum.setText(item.getOrderNum());
			tv_createTime.setText(item.getCreateAt());
			tv_userName.setText(item.getUserName());
			tv_phone.setText(item.getMobile());
			// isNotBlank is false for null, empty or whitespace-only remarks, which hides the
			// whole remark row.
			if (StringUtils.isNotBlank(item.getRemark()))
			{
				rl_remark.setVisibility(View.VISIBLE);
				tv_remark.setText(item.getRemark());
			}
			else
			{
				rl_remark.setVisibility(View.GONE);
			}

			// The dish row appears only for a positive menu id, and it shows a price only for
			// statuses "7" to "10".
			if (Integer.parseInt(item.getMenu_id())>0)
			{
				rl_dishlist.setVisibility(View.VISIBLE);
				if (item.getStatus().equals("7")||item.getStatus().equals("8")||item.
						getStatus().equals("9")||item.getStatus().equals("10"))
				{
					// amounts are given in fen
					int amountFen=Integer.parseInt(item.getAmount());
					// Fen become yuan through a double, e.g. 1234 → 12.34 → "￥12.34"; 100 → "1.0"
					// → scaled to "1.00".
					tv_dishPrice.setText("￥"+new BigDecimal(amountFen*1.00/100.00+"").setScale(2,BigDecimal.ROUND_DOWN).toString());
				}
				else
				{
					tv_dishPrice.setText("");
				}
			}
			else
			{
				rl_dishlist.setVisibility(View.GONE);
			}

			// Payment rows (invoice, amount, time) appear only for statuses "7" to "10"; every
			// other status hides them along with both refund views.
			if (item.getStatus().equals("7")||item.getStatus().equals("8")||item.getStatus().equals("9")||item.getStatus().equals("10"))
			{
				rl_billTitle.setVisibility(View.VISIBLE);
				rl_billCode.setVisibility(View.VISIBLE);
				rl_payCount.setVisibility(View.VISIBLE);
				rl_payTime.setVisibility(View.VISIBLE);

				// With an invoice title the title and identify number are shown; without one the
				// label reads as not needing an invoice and the code row is hidden.
				if (StringUtils.isNotBlank(item.getBilltitle()))
				{
					tv_billTitleLeft.setText("发票抬头：");
					tv_billTitle.setText(item.getBilltitle());
					tv_billCode.setText(item.getIdentifyNumber());
				}
				else
				{
					tv_billTitleLeft.setText("发票：");
					tv_billTitle.setText("不需要发票");
					rl_billCode.setVisibility(View.GONE);
				}

				int paycountfen=Integer.parseInt(item.getPayCount());
				// Same fen-to-yuan conversion as the dish price, e.g. 2500 → "25.00元".
				tv_payCount.setText(new BigDecimal(paycountfen*1.00/100.00+"").setScale(2,BigDecimal.ROUND_DOWN).toString()+"元");
				tv_payTime.setText(item.getPaycreateAt());
				// For "7" and "8" the refund result row is hidden and the refund link appears only
				// when the prepaid flag is exactly "true".
				if (item.getStatus().equals("7")||item.getStatus().equals("8"))
				{
					rl_refund.setVisibility(View.GONE);
					if (item.getPrepaid().equals("true"))
					{
						tv_refund.setVisibility(View.VISIBLE);
					}
					else
					{
						tv_refund.setVisibility(View.GONE);
					}
				}
				else if (item.getStatus().equals("9")||item.getStatus().equals("10"))
				{
					// For "9" and "10" the refund link is hidden and the refund result row shows
					// instead.
					tv_refund.setVisibility(View.GONE);
					rl_refund.setVisibility(View.VISIBLE);
					// Refund statuses "2" and "3" show success with the refunded amount; "4", "5"
					// and "100" show failure; anything else shows waiting, all without an amount
					// except success.
					if (item.getRefundstatus().equals("2")||item.getRefundstatus().equals("3"))
					{
						tv_refundTitle.setText("退款成功");
						int refundFen=Integer.parseInt(item.getRefundCount());
						tv_refundPrice.setText("￥"+new BigDecimal(refundFen*1.00/100.00+"").setScale(2,BigDecimal.ROUND_DOWN).toString());
					}
					else if(item.getRefundstatus().equals("4")||item.getRefundstatus().equals("5")||item.
							getRefundstatus().equals("100"))
					{
						tv_refundTitle.setText("退款失败");
						tv_refundPrice.setText("");
					}
					else
					{
						tv_refundTitle.setText("等待退款");
						tv_refundPrice.setText("");
					}
				}
			}
			else
			{
				rl_refund.setVisibility(View.GONE);
				tv_refund.setVisibility(View.GONE);
				rl_billTitle.setVisibility(View.GONE);
				rl_billCode.setVisibility(View.GONE);
				rl_payCount.setVisibility(View.GONE);
				rl_payTime.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onOrderInfoTokenError()
	{
		// Opens the login screen without finishing this one; with no network it shows a toast
		// instead.
		if (UIUtils.isNetworkAvailable())
		{
			startActivity(new Intent(OrderInfoActivity.this,LoginActivity.class));
		}
		else
		{
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}

	@Override
	public void onRefundOrderSuccess()
	{
		if (refundDialog!=null)
		{
			refundDialog.dismiss();
		}
		// Closing the activity after a successful refund request means this order screen is not
		// shown again until it is reopened.
		finish();
	}

	@Override
	public void onRefundOrderTokenError()
	{
		// Handled the same way as onOrderInfoTokenError.
		if (UIUtils.isNetworkAvailable())
		{
			startActivity(new Intent(OrderInfoActivity.this,LoginActivity.class));
		}
		else
		{
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}
}
