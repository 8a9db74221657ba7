/*
 * Lets a store edit its dishes in two panes: categories passed in the Intent on the left, and the
 * dishes of the selected category fetched from the server on the right. The right list always
 * holds a placeholder row of type "0" that sits below the dishes and opens the add screen;
 * getListRightBotPos finds it, and clicks and drags on the right are bounded by it. Switching
 * category or pressing save first uploads the current order of the right list through the sort
 * model, and onDishItemListSortSuccess then selects the new category and reloads. Taps on right
 * rows and refresh requests arrive as EventBus messages.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.DishListLeftAdapter;
import com.dalridex.app.adapter.DishListRightAdapter;
import com.dalridex.app.domain.DishItem;
import com.dalridex.app.domain.DishTitleItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.listener.DishItemAddListener;
import com.dalridex.app.listener.DishItemListListener;
import com.dalridex.app.listener.DishItemListSortListener;
import com.dalridex.app.listener.OnDishListItemClickListener;
import com.dalridex.app.listener.OnRecyclerItemClickListener;
import com.dalridex.app.model.DishItemAddModel;
import com.dalridex.app.model.DishItemListModel;
import com.dalridex.app.model.DishItemListSortModel;
import com.dalridex.app.model.impl.DishItemAddModelImpl;
import com.dalridex.app.model.impl.DishItemListModelImpl;
import com.dalridex.app.model.impl.DishItemListSortModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DishListActivity extends BaseActivity implements View.OnClickListener,DishItemAddListener,DishItemListListener,DishItemListSortListener{

    private ImageView iv_back;
    private TextView tv_save;
    private RecyclerView rv_lefts,rv_rights;
    private DishListLeftAdapter leftAdapter;
    private DishListRightAdapter rightAdapter;

    /**
     * Selection lives in each item's isSelect string; exactly one item holds "true" after onCreate
     * and after every category switch, as long as the list is not empty.
     */
    private List<DishTitleItem> list_lefts;
    /**
     * Shared with rightAdapter, so it is only cleared, refilled and reordered in place and never
     * reassigned.
     */
    private List<DishItem> list_rights;

    private String storeId;
    private String userToken;

    private DishItemListModel dishItemListModel;
    private DishItemAddModel dishItemAddModel;
    private DishItemListSortModel dishItemListSortModel;

    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        UILApplication.getInstance().addActivity(this);

        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE);
        userToken = sps.getString(ConstantUtil.SPS_TOKEN,"");
        dishItemListModel = new DishItemListModelImpl();
        dishItemAddModel = new DishItemAddModelImpl();
        dishItemListSortModel = new DishItemListSortModelImpl();
        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeId");
        list_lefts = intent.getParcelableArrayListExtra("leftlists");
        if(list_lefts == null){
            list_lefts = new ArrayList<>();
        }
        // Marks the first category selected, matching the list fetched at the end of onCreate.
        for(int i = 0;i<list_lefts.size();i++){
            if(i==0){
                list_lefts.get(i).setIsSelect("true");
            }else{
                list_lefts.get(i).setIsSelect("false");
            }
        }
        list_rights = new ArrayList<>();
        // Placeholder row of type "0", added before any fetch so the right list has its bottom row
        // even if the first request fails or the network is down.
        DishItem rightTitleItem = new DishItem();
        rightTitleItem.setId("0");
        rightTitleItem.setName("");
        rightTitleItem.setImg("");
        rightTitleItem.setPrice("");
        rightTitleItem.setType("0");
        list_rights.add(rightTitleItem);
 
        initView();
        // With no categories nothing is fetched, and getSelectLeftTypeId falls back to "0".
        if(!list_lefts.isEmpty()){
            initTypeDishList(list_lefts.get(0).getId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and greenrobot EventBus throws if the
        // same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem event) {
        // Reloads the dishes of the currently selected category.
        if(event.getMsg().equals("dishupdate_refresh")){
            initTypeDishList(getSelectLeftTypeId());
        }else if(event.getMsg().equals("dishlist_right_click")){
            // A row above the placeholder opens AddDishActivity with that dish, the placeholder
            // opens it with null to create one, and rows past it are ignored. E.g. with three
            // dishes botPos is 3, so pos 1 edits the second dish and pos 3 adds a new one.
            int pos = event.getPos();
            int botPos = getListRightBotPos();
            if(pos<botPos){
                if(pos<list_rights.size()){
                    addDishItem(list_rights.get(pos));
                }
            }else if(pos == botPos){
                addDishItem(null);
            }
        }else if(event.getMsg().equals("dishlist_right_online")){
            int pos = event.getPos();
            if(pos<list_rights.size()){
                updateDishOnLine(list_rights.get(pos));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only here keeps the activity receiving events while stopped behind another
        // screen, so messages posted meanwhile are still handled.
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.dishlist_iv_back);
        tv_save = (TextView) findViewById(R.id.dishlist_tv_save);
        rv_lefts = (RecyclerView) findViewById(R.id.dishlist_rv_lefts);
        rv_rights = (RecyclerView) findViewById(R.id.dishlist_rv_rights);

        leftAdapter = new DishListLeftAdapter(this,list_lefts);
        rv_lefts.setItemAnimator(new DefaultItemAnimator());
        rv_lefts.setLayoutManager(new LinearLayoutManager(this));
        rv_lefts.setAdapter(leftAdapter);

        rightAdapter = new DishListRightAdapter(this,list_rights);
        rv_rights.setItemAnimator(new DefaultItemAnimator());
        rv_rights.setLayoutManager(new LinearLayoutManager(this));
        rv_rights.setAdapter(rightAdapter);

        // Switching category goes through saveDishListSort with issave false: the current order is
        // uploaded first and the selection changes only after that succeeds.
        rv_lefts.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_lefts) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int pos = vh.getLayoutPosition();
                if(pos<list_lefts.size()){
                    saveDishListSort(list_rights,false,pos);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

            }
        });

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {
                // The right list uses a LinearLayoutManager, so only the vertical branch applies:
                // drag up and down, no swipe.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags,swipeFlags);
                } else {
                    final int dragFlags = ItemTouchHelper.DOWN|ItemTouchHelper.UP;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags,swipeFlags);
                }
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                          int actionState) {
                // Clears the row background as soon as a drag starts.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(0x00000000);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start only from onItemLongClick below, which refuses the placeholder.
                return false;//是否支持长按拖动
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                int fromPosition = srcViewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = targetViewHolder.getAdapterPosition();//移动的position
                // Clamps the target above the placeholder so a dish cannot be moved onto or below
                // it. E.g. with three dishes and botPos 3, a drop on position 3 becomes 2, and the
                // swaps 0↔1 then 1↔2 carry the dragged dish from 0 to 2.
                int botPos = getListRightBotPos();

                if(toPosition>=botPos){
                    toPosition = botPos - 1;
                    if(toPosition<=0){
                        toPosition = 0;
                    }
                }
                // Adjacent swaps shift each row between the two positions by one, keeping
                // list_rights in the same order that notifyItemMoved shows.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(list_rights, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(list_rights, i, i - 1);
                    }
                }
                rightAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Resets the background once the drag ends, after the default cleanup.
                viewHolder.itemView.setBackgroundColor(0x00000000);
            }
        };
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv_rights);

        rv_rights.addOnItemTouchListener(new OnDishListItemClickListener(rv_rights) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                int pos = vh.getLayoutPosition();
                int botPos = getListRightBotPos();
                // Only dishes above the placeholder may be dragged.
                if(pos<botPos){
                    itemTouchHelper.startDrag(vh);
                }
            }
        });

        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    private void updateDishOnLine(DishItem rightItem){
        Map<String,String> map = new HashMap<>();
        map.put("userToken",userToken);
        map.put("title",rightItem.getName());
        map.put("type_id",rightItem.getType_id());
        map.put("id",rightItem.getId());
        // Flips "1" to "0" and "0" to "1"; any other status sends no status key. The remaining
        // fields are resent unchanged.
        if(rightItem.getStatus().equals("1")){
            map.put("status","0");
        }else if(rightItem.getStatus().equals("0")){
            map.put("status","1");
        }
        map.put("price",rightItem.getPrice());
        map.put("url",rightItem.getImg());
        dishItemAddModel.getDishItemAdd(map,this);
    }

    private void addDishItem(DishItem rightItem){
        Intent intent = new Intent(this,AddDishActivity.class);
        // A null rightItem means a new dish; leftId places it under the selected category.
        intent.putExtra("rightItem",rightItem);
        intent.putExtra("leftId",getSelectLeftTypeId());
        startActivity(intent);
    }

    /**
     * Fetches the dishes of one category; the reply arrives in onDishItemListSuccess or
     * onDishItemListTokenError.
     */
    private void initTypeDishList(String typeId){
        if (UIUtils.isNetworkAvailable()) {
            Map<String,String> map = new HashMap<>();
            map.put("userToken",userToken);
            map.put("type_id",typeId);
            dishItemListModel.getDishItemList(map,this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void listRightsSortByType(){
        Collections.sort(list_rights, new Comparator<DishItem>(){
            @Override
            public int compare(DishItem left, DishItem right) {
                // Sorts by type, highest first, so the type "0" placeholder ends after dishes with
                // a larger type; Collections.sort is stable, so dishes of equal type keep the
                // server's order. A type that is not an integer makes parseInt throw.
                return Integer.parseInt(right.getType()) - Integer.parseInt(left.getType());
            }
        });
    }

    private int getListRightBotPos(){
        // Index of the first type "0" row, which is the placeholder, or 0 if none is found.
        int botPos = 0;
        for(int i = 0;i<list_rights.size();i++){
            if(list_rights.get(i).getType().equals("0")){
                botPos = i;
                break;
            }
        }
        return botPos;
    }

    private String getSelectLeftTypeId(){
        // Falls back to "0" when no category is selected, e.g. when the list is empty.
        String typeId = "0";
        for(int i = 0;i<list_lefts.size();i++){
            if(list_lefts.get(i).getIsSelect().equals("true")){
                typeId = list_lefts.get(i).getId();
                break;
            }
        }
        return typeId;
    }

    private void saveDishListSort(List<DishItem> lists,boolean issave,int leftpos){
        // A size of 1 or less means only the placeholder or nothing is there, so there is no order
        // to upload.
        if(lists.size()>1){
            String send_data = "[";
            // Builds a bracketed list of dish ids in display order, skipping the placeholder; ids
            // 12 and 7 give "[12,7]" once the trailing comma is cut.
            for(int i = 0;i<lists.size();i++){
                if(!lists.get(i).getType().equals("0")){
                    send_data += lists.get(i).getId()+",";
                }
            }
            send_data = send_data.substring(0,send_data.length()-1);
            send_data += "]";

            Map<String,String> map = new HashMap<>();
            map.put("userToken",userToken);
            map.put("type",send_data);
            map.put("store_id",storeId);
            map.put("type_id",getSelectLeftTypeId());
            // issave and leftPos travel with the request as strings; onDishItemListSortSuccess
            // receives an issave flag and a leftpos string and acts on them.
            map.put("issave",""+issave);
            map.put("leftPos",""+leftpos);
            dishItemListSortModel.getDishItemListSort(map,this);
        }else{
            // Same outcome as onDishItemListSortSuccess, done locally because no request was sent.
            if(issave){
                UIUtils.showToast("保存成功");
            }else{
                if(leftpos<list_lefts.size()){
                    for(int i = 0;i<list_lefts.size();i++){
                        if(i ==leftpos){
                            list_lefts.get(i).setIsSelect("true");
                        }else{
                            list_lefts.get(i).setIsSelect("false");
                        }
                    }
                    leftAdapter.notifyDataSetChanged();
                    initTypeDishList(list_lefts.get(leftpos).getId());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dishlist_iv_back:
                onBackPressed();
                break;
            case R.id.dishlist_tv_save:
                if (UIUtils.isNetworkAvailable()) {
                    // Saving always passes leftpos 0; it is not used when issave is true.
                    saveDishListSort(list_rights,true,0);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDishItemListSuccess(List<DishItem> lists) {
        if(lists!=null){
            // Refills the shared list in place and appends a fresh placeholder, then sorts so it
            // lands below the dishes. A null result leaves the current rows untouched.
            list_rights.clear();
            for(DishItem item:lists){
                list_rights.add(item);
            }

            DishItem rightTitleItem = new DishItem();
            rightTitleItem.setId("0");
            rightTitleItem.setName("");
            rightTitleItem.setImg("");
            rightTitleItem.setPrice("1");
            rightTitleItem.setSort("1");
            rightTitleItem.setType_id("");
            rightTitleItem.setStore_id("");
            rightTitleItem.setStatus("");
            rightTitleItem.setVersion("");
            rightTitleItem.setType("0");
            list_rights.add(rightTitleItem);

            listRightsSortByType();
            rightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDishItemListTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent login_intent = new Intent(DishListActivity.this,LoginActivity.class);
            startActivity(login_intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onDishItemAddSuccess(DishItem item,int pos) {
        // Reloads the selected category instead of patching one row; item and pos are not used.
        initTypeDishList(getSelectLeftTypeId());
    }

    @Override
    public void onDishItemAddTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent login_intent = new Intent(DishListActivity.this,LoginActivity.class);
            startActivity(login_intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onDishItemListSortSuccess(boolean issave,String leftpos) {
        if(issave){
            UIUtils.showToast("保存成功");
        }else{
            // leftpos comes back as a string and is parsed; a position beyond the current
            // categories is ignored.
            int postransfer = Integer.parseInt(leftpos);
            if(postransfer<list_lefts.size()){
                for(int i = 0;i<list_lefts.size();i++){
                    if(i ==postransfer){
                        list_lefts.get(i).setIsSelect("true");
                    }else{
                        list_lefts.get(i).setIsSelect("false");
                    }
                }
                leftAdapter.notifyDataSetChanged();
                initTypeDishList(list_lefts.get(postransfer).getId());
            }
        }
    }

    @Override
    public void onDishItemListSortTokenError() {
        if (UIUtils.isNetworkAvailable()) {
            Intent login_intent = new Intent(DishListActivity.this,LoginActivity.class);
            startActivity(login_intent);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
