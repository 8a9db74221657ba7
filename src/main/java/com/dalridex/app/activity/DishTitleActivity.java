/*
 * Manages a store's dish categories in a vertically reordered list whose last row is a placeholder
 * that opens the "add category" dialog. onCreate reads the user token and store id from shared
 * preferences, seeds the list with the placeholder, builds the views and requests the categories;
 * the list callback replaces the rows and appends a new placeholder. Tapping a category opens an
 * edit/delete dialog, tapping the placeholder opens an add dialog, and long-pressing a category
 * starts a drag. Add, edit and delete all go through one model call that differs only by id and
 * status, and its callback patches the list by result type. The bottom button sends the current
 * order of the real categories to the sort model, and on success opens DishListActivity with that
 * ordered list.
 */
package com.dalridex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.DishTitleAdapter;
import com.dalridex.app.domain.DishTitleItem;
import com.dalridex.app.listener.DishTitleAddListener;
import com.dalridex.app.listener.DishTitleListListener;
import com.dalridex.app.listener.DishTitleListSortListener;
import com.dalridex.app.listener.OnRecyclerItemClickListener;
import com.dalridex.app.model.DishTitleAddModel;
import com.dalridex.app.model.DishTitleListModel;
import com.dalridex.app.model.DishTitleListSortModel;
import com.dalridex.app.model.impl.DishTitleAddModelImpl;
import com.dalridex.app.model.impl.DishTitleListModelImpl;
import com.dalridex.app.model.impl.DishTitleListSortModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * @ClassName: DishTitleActivity 
 * @Description: 左侧分类列表ACTIVITY
 */
public class DishTitleActivity extends BaseActivity implements OnClickListener, 
											DishTitleAddListener, DishTitleListListener, DishTitleListSortListener{
	private ImageView iv_back;
	private TextView tv_next;
	private RecyclerView rv_lists;
	/**
	 * Shown from initView until a non-null category list arrives; a failed or null result leaves
	 * it visible.
	 */
	private LinearLayout ll_loading;

	/**
	 * Holds the most recently built dialog; each showAddTitleDialog call replaces it, and it is
	 * dismissed on a successful add/edit/delete and in onDestroy.
	 */
	private Dialog addTitleDialog;
	
	/**
	 * Backing rows for the adapter; the last entry is the placeholder row, and click, drag and
	 * save code all treat index size() - 1 as that row.
	 */
	private List<DishTitleItem> list_items;
	private DishTitleAdapter dishTitleAdapter;
	private DishTitleListModel dishTitleListModel; //列表
	private DishTitleAddModel dishTitleAddModel; //增加
	private DishTitleListSortModel dishTitleListSortModel; //排序
	
	private ItemTouchHelper itemTouchHelper; //拖动排序 
	
	private String userToken; //用户TOKEN
	private String storeId; //店铺ID
	/**
	 * Maximum length of a category name, enforced by the text watcher in the dialog.
	 */
	private int etNum = 4; //可输入的字符数量
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dish_title);
		
		//沉浸式状态栏
		StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
		
		//android 6.0以上   字体颜色改为黑色 
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
		     getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		 }	
		 
		// 添加Activity到堆栈
		UILApplication.getInstance().addActivity(this);

		// Missing values fall back to empty strings, which are then sent unchanged in every
		// request.
		SharedPreferences sharedPreferences = getSharedPreferences(
				ConstantUtil.SPS_NAME, MODE_PRIVATE);
		userToken = sharedPreferences.getString(ConstantUtil.SPS_TOKEN, "");
		storeId = sharedPreferences.getString(ConstantUtil.SPS_SHOPID, "");
		
		dishTitleListModel = new DishTitleListModelImpl();
		dishTitleListSortModel = new DishTitleListSortModelImpl();
		dishTitleAddModel = new DishTitleAddModelImpl();
		
		list_items = new ArrayList<DishTitleItem>();
		
		// Placeholder row with id "0" and an empty name, shown before any data arrives so the add
		// row is available at once.
		DishTitleItem dishTitleItem = new DishTitleItem();
		dishTitleItem.setId("0");
		dishTitleItem.setType("1");
		dishTitleItem.setStore_id("0");
		dishTitleItem.setStore_id(storeId);
		dishTitleItem.setName("");
		
		list_items.add(dishTitleItem);
		
		// initView must come first: the list callback hides ll_loading and notifies
		// dishTitleAdapter, both created there.
		initView();
		initData();
	}
	
	


	/**
	 * Without a network only a toast is shown, so the list stays at the single placeholder row
	 * with the loading panel visible.
	 */
	private void initData() {
		if(UIUtils.isNetworkAvailable()){
			//联网请求
			Map<String, String> params = new HashMap<String, String>();
			params.put("userToken", userToken);
			params.put("store_id", storeId);
			
			dishTitleListModel.getDishTitleList(params, this);
		}else{
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}


	private void initView() {
		iv_back = (ImageView) findViewById(R.id.dishtitle_iv_back);
		rv_lists = (RecyclerView) findViewById(R.id.dishtitle_rv_lists);
		tv_next = (TextView) findViewById(R.id.dishtitle_tv_bottom);
		ll_loading = (LinearLayout) findViewById(R.id.dishtitle_ll_loading);
		ll_loading.setVisibility(View.VISIBLE);
		
		dishTitleAdapter = new DishTitleAdapter(this,list_items);
		
		rv_lists.setLayoutManager(new LinearLayoutManager(this));
		rv_lists.setItemAnimator(new DefaultItemAnimator());
		rv_lists.setAdapter(dishTitleAdapter);
		
		// Drag is never started by a plain long press (isLongPressDragEnabled is false);
		// onItemLongClick below starts it, which lets the placeholder row be excluded.
		ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The grid branch allows four directions, but this list uses a
                // LinearLayoutManager, so only up/down moves apply; swipe flags are 0, so swiping
                // is disabled.
                if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT , 0);
                }else{
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                int fromPosition = srcViewHolder.getAdapterPosition();
                int toPosition = targetViewHolder.getAdapterPosition();

                //添加分类为最后一个  
                if(toPosition == list_items.size() - 1){
                	if((list_items.size() - 2) > 0){
                		toPosition = list_items.size() - 2;
                	}else{
                		toPosition = 0;
                	}
                }
                
                // Adjacent swaps shift the rows in between by one. Moving 1 to 3 swaps (1,2) then
                // (2,3): the dragged row ends at 3 and the former rows 2 and 3 move to 1 and 2.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(list_items, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(list_items, i, i - 1);
                    }
                }
                
                // Uses the clamped target, so the adapter animation matches the actual list order.
                dishTitleAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Resets the row background once the drag ends; onSelectedChanged makes it
                // transparent while the drag is active.
                viewHolder.itemView.setBackgroundColor(0);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
        };
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv_lists);
        
        rv_lists.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_lists) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            	// Any position below the last index is a real category and opens the edit dialog
            	// with its id and name; the last position is the placeholder and opens an empty
            	// add dialog.
            	int pos = vh.getLayoutPosition();
            	if(pos < list_items.size() - 1){ //修改分类
            		showAddTitleDialog(true, list_items.get(pos).getId(), list_items.get(pos).getName());
            	}else{ //添加分类
            		showAddTitleDialog(false, "", "");
            	}
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            	int pos = vh.getLayoutPosition();
            	// The placeholder row cannot be dragged; only real categories start a drag.
            	if(pos != list_items.size() - 1){ //不为添加分类
            		itemTouchHelper.startDrag(vh);
            	}
            }
        });
		
		iv_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
	}

	/**
	 * 
	* @Title: showAddTitleDialog 
	* @Description: 添加分类对话框
	* @param isEdit true:修改  false:不修改 
	* @return void
	 */
	private void showAddTitleDialog(final boolean isEdit, final String itemId, String itemName) {
		// A new dialog is built on every call and stored in the field so the add callback and
		// onDestroy can dismiss it. In edit mode the left button becomes delete and the field is
		// prefilled with the cursor at the end; in add mode it is a cancel button.
		addTitleDialog = new Dialog(this, R.style.dialog);
		addTitleDialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(this, R.layout.dialog_activity_dishtitle_add, null);
		
		ImageView iv_bg = (ImageView) view.findViewById(R.id.dishtitle_add_iv_bg);
		final EditText et_username = (EditText) view.findViewById(R.id.dishtitle_add_et_username);
		UIUtils.setNetImg(this, R.drawable.img_employeemanager_dialog_bg, iv_bg, R.drawable.img_employeemanager_dialog_bg,
				R.drawable.img_employeemanager_dialog_bg, false, false);
		
		final TextView tv_cancel = (TextView) view.findViewById(R.id.dishtitle_add_tv_cancel);
		final TextView tv_positive = (TextView) view.findViewById(R.id.dishtitle_add_tv_positive);
		
		if(isEdit){ //修改分类
			tv_cancel.setText("删除");
			et_username.setText(itemName);
			et_username.setSelection(itemName.length());//将光标追踪到内容的最后
		}else{ //添加分类
			tv_cancel.setText("取消");
			et_username.setText("");
		}
		
		// Caps the name at etNum characters by removing what was just typed. Example: with "abcd"
		// and the cursor at 4, typing "e" gives "abcde" with selection 5..5; length 5 > 4, so
		// delete(4, 5) restores "abcd".
		et_username.addTextChangedListener(new TextWatcher() {
			private CharSequence lastText;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// lastText is read in afterTextChanged to decide whether the limit was exceeded.
				lastText = s;//记录最后此次操作时EditText里的内容，在afterTextChanged方法里，因为此时EditText里的内容已更新
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = et_username.getSelectionStart();
				selectionEnd = et_username.getSelectionEnd();
				if (lastText.length() > etNum) { //超过可输入的字符数量
					s.delete(selectionStart - 1, selectionEnd);//删除刚输入的字符
					// delete fires this watcher again, which sets selectionEnd to the cursor after
					// the deletion (selectionStart - 1 here would count that step twice).
					int tempSelection = selectionEnd;
					et_username.setText(s);
					et_username.setSelection(tempSelection);//光标回到删除处
				}
			}
		});

		// In edit mode this button deletes; the trimmed name must be non-blank because it is sent
		// with the delete request. In add mode it only closes the dialog.
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isEdit){ //删除分类
					String titleName = et_username.getText().toString().trim();
					if(StringUtils.isNotBlank(titleName)){
						deleteDishTitle(itemId, titleName);
					}else{
						UIUtils.showToast("请输入分类名称");
					}
				}else{ //添加分类  按钮为取消
					addTitleDialog.dismiss();
				}
			}
		});
		
		// The trimmed name must be non-blank; edit mode updates the category with itemId, add mode
		// creates a new one.
		tv_positive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String titleName = et_username.getText().toString().trim();
				if(StringUtils.isNotBlank(titleName)){
					if(isEdit){
						updateDishTitle(itemId, titleName);
					}else{
						addDishTitle(titleName);
					}
				}else{
					UIUtils.showToast("请输入分类名称");
				}
			}
		});
		
		addTitleDialog.setContentView(view);
		addTitleDialog.show();
		
	}
	
	/**
	 * An empty id with status "1" creates a category. updateDishTitle sends the same request with
	 * the real id, and deleteDishTitle sends status "2"; all three report to
	 * onDishTitleAddSuccess. The dialog stays open until that callback runs.
	 */
	private void addDishTitle(String titleName){
		if(UIUtils.isNetworkAvailable()){
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("userToken", userToken);
			params.put("store_id", storeId);
			params.put("name", titleName);
			params.put("id", "");
			params.put("status", "1");
			
			dishTitleAddModel.getDishTitleAdd(params, this);
		}else{
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}
	
	private void updateDishTitle(String itemId, String titleName){
		if(UIUtils.isNetworkAvailable()){
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("userToken", userToken);
			params.put("store_id", storeId);
			params.put("name", titleName);
			params.put("id", itemId);
			params.put("status", "1");
			
			dishTitleAddModel.getDishTitleAdd(params, this);
		}else{
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}
	
	private void deleteDishTitle(String itemId, String titleName){
		if(UIUtils.isNetworkAvailable()){
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("userToken", userToken);
			params.put("store_id", storeId);
			params.put("name", titleName);
			params.put("id", itemId);
			params.put("status", "2"); //状态（1=添加/修改 2=删除）
			
			dishTitleAddModel.getDishTitleAdd(params, this);
		}else{
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}
	
	
	/**
	 * Dismisses a still-open dialog so it is not left attached to a finishing activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (addTitleDialog != null) {
			addTitleDialog.dismiss();
			addTitleDialog = null;
		}
		
	}

	
	/**
	 * 
	* @Title: saveDishTitleSort 
	* @Description: 分类排序
	* @param list_sortItems 排序后的分类
	* @return void
	 */
	private void saveDishTitleSort(List<DishTitleItem> list_sortItems){
		
		// Builds a bracketed, comma-separated id list in display order, sent under the key "type".
		// Example: ids 5, 9, 2 give "[5,9,2," and then "[5,9,2]" once the last comma is dropped.
		// The caller passes at least one item and has already checked the network.
		String str_ids = "[";
		for(int i = 0; i < list_sortItems.size(); i ++){
			str_ids += list_sortItems.get(i).getId() + ",";
		}
		str_ids = str_ids.substring(0, str_ids.length() - 1) + "]";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userToken", userToken);
		params.put("type", str_ids);
		params.put("store_id", storeId);
		
		dishTitleListSortModel.getDishTitleListSort(params, this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dishtitle_iv_back: //返回
			onBackPressed();
			break;
		// Saves the displayed order of the real categories. size() > 1 means at least one category
		// exists besides the placeholder, and that last row is left out of the copy.
		case R.id.dishtitle_tv_bottom: //下一步  保存排序
			if(UIUtils.isNetworkAvailable()){
				if(list_items.size() > 1){ //有分类
					List<DishTitleItem> list_sortItems = new ArrayList<DishTitleItem>();
					for(int i = 0; i < list_items.size() - 1; i ++){
						list_sortItems.add(list_items.get(i));
					}
					saveDishTitleSort(list_sortItems);
				}else{
					UIUtils.showToast("请先创建菜品");
				}
			}else{
				UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
			}
			break;
		}
		
	}
	
	
	//分类列表
	@Override
	public void onDishTitleListSuccess(List<DishTitleItem> dishTitleItemList) {
		// A null result changes nothing. Otherwise the rows are replaced wholesale and a new
		// placeholder is appended, so any local drag order is discarded.
		if(dishTitleItemList != null){
			
			ll_loading.setVisibility(View.GONE);
			list_items.clear();
			for(DishTitleItem dishTitleItem : dishTitleItemList){
				list_items.add(dishTitleItem);
			}
			
			DishTitleItem dishTitleItem = new DishTitleItem();
			dishTitleItem.setId("0");
			dishTitleItem.setType("1");
			dishTitleItem.setStore_id("0");
			dishTitleItem.setStore_id(storeId);
			dishTitleItem.setName("");
			list_items.add(dishTitleItem);
			
			dishTitleAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onDishTitleListTokenError() {
		if(UIUtils.isNetworkAvailable()){
			startActivity(new Intent(DishTitleActivity.this, LoginActivity.class)); //跳转到登录页
		}else{
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}
	
	
	

	//分类排序
	@Override
	public void onDishTitleListSortSuccess() {
		// Rebuilds the ordered categories from the current list_items, minus the placeholder,
		// rather than reusing the list that was sent. The cast holds because the list is created
		// as an ArrayList.
		List<DishTitleItem> list_sortItems = new ArrayList<DishTitleItem>();
		for(int i = 0; i < list_items.size() - 1; i ++){
			list_sortItems.add(list_items.get(i));
		}
		
		Intent intent_left = new Intent(DishTitleActivity.this, DishListActivity.class);
		intent_left.putParcelableArrayListExtra("leftlists", (ArrayList<DishTitleItem>)list_sortItems);
		intent_left.putExtra("storeId", storeId);
		startActivity(intent_left);
	}
	@Override
	public void onDishTitleListSortTokenError() {
		if(UIUtils.isNetworkAvailable()){
			startActivity(new Intent(DishTitleActivity.this, LoginActivity.class)); //跳转到登录页
		}else{
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}
	
	
	
	//分类添加
	@Override
	public void onDishTitleAddSuccess(DishTitleItem dishTitleItem, int type) {
		// The dialog is closed for any result, even a null item or an unknown type.
		if (addTitleDialog != null) {
			addTitleDialog.dismiss();
		}
		
		if(dishTitleItem != null){
			// Type 1 inserts the new category just before the placeholder. Types 2 and 3 search
			// only the real rows (indexes below size() - 1) for the matching id, then rename or
			// remove the first match; if no id matches, the list is unchanged apart from the
			// refresh.
			if(type == 1){ //添加
				list_items.add(list_items.size() - 1, dishTitleItem);
				dishTitleAdapter.notifyDataSetChanged();
			}else if(type == 2){ //修改
				for(int i = 0; i < list_items.size() - 1; i ++){
					if(dishTitleItem.getId().equals(list_items.get(i).getId())){
						list_items.get(i).setName(dishTitleItem.getName());
						break;
					}
				}
				dishTitleAdapter.notifyDataSetChanged();
			}else if(type == 3){ //删除
				for(int i = 0; i < list_items.size() - 1; i ++){
					if(dishTitleItem.getId().equals(list_items.get(i).getId())){
						list_items.remove(i);
						break;
					}
				}
				dishTitleAdapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	public void onDishTitleAddTokenError() {
		if(UIUtils.isNetworkAvailable()){
			startActivity(new Intent(DishTitleActivity.this, LoginActivity.class)); //跳转到登录页
		}else{
			UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
		}
	}

}
