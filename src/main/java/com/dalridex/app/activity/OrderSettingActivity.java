/*
 * Lets the user edit order-taking settings: four on/off switches stored as "1"/"2", a people-count
 * lower and upper bound, and up to three booking time ranges. onCreate loads the settings through
 * OrderSettingInfoModel; when they arrive, onOrderSettingInfoSuccess keeps orderSettingItem and
 * the first three ranges and only then attaches the edit listeners. Every edit changes
 * orderSettingItem or timeItems in memory and calls showSetting to redraw, and values picked in
 * the bottom popup come back as an "ordersetting_pop" EventBus event. Save sends everything,
 * ranges as a JSON array, to UpdateOrderSettingModel; on success it posts "ordersetting_save" and
 * closes.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cjjx.app.R;

import com.alibaba.fastjson.JSON;
import com.dalridex.app.adapter.OrderSettingPopAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.OrderSettingItem;
import com.dalridex.app.domain.OrderSettingTimeItem;
import com.dalridex.app.listener.DeleteOrderSettingTimeOptionListener;
import com.dalridex.app.listener.OrderSettingInfoListener;
import com.dalridex.app.listener.UpdateOrderSettingListener;
import com.dalridex.app.model.OrderSettingInfoModel;
import com.dalridex.app.model.UpdateOrderSettingModel;
import com.dalridex.app.model.impl.OrderSettingInfoModelImpl;
import com.dalridex.app.model.impl.UpdateOrderSettingModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单设置页面：接单、只接包间、预约时间段、预约人数开关，人数上下限，最多3个时间段
 * 开关值 "1" 开 / "2" 关
 */
public class OrderSettingActivity extends BaseActivity implements View.OnClickListener, OrderSettingInfoListener,
        UpdateOrderSettingListener, DeleteOrderSettingTimeOptionListener {
    /** 返回按钮 */
    private ImageView iv_back;
    /** 接单开关 */
    private ImageView iv_orderSwitch;
    /** 只接包间开关 */
    private ImageView iv_boxOnly;
    /** 时间段开关 */
    private ImageView iv_timeSwitch;
    /** 人数开关 */
    private ImageView iv_peopleSwitch;
    /** 人数下限、上限 */
    private TextView tv_peopleMin, tv_peopleMax;
    /** 添加时间段 */
    private TextView tv_addTime;
    /** 保存 */
    private TextView tv_save;
    /** 三个时间段的行、开始、结束、删除 */
    private LinearLayout[] ll_times = new LinearLayout[3];
    /**
     * Index i of each array belongs to range i+1 and to timeItems.get(i); showSetting hides the
     * row for any index at or past timeItems.size().
     */
    private TextView[] tv_starts = new TextView[3];
    private TextView[] tv_ends = new TextView[3];
    private TextView[] tv_deletes = new TextView[3];

    /**
     * Read once in onCreate, "" if absent; sent with both the load and the save request.
     */
    private String userToken;
    /** 当前编辑的设置 */
    private OrderSettingItem orderSettingItem;
    /** 当前编辑的时间段 */
    private List<OrderSettingTimeItem> timeItems = new ArrayList<>();
    /** 时间选项 "HH:mm:ss"，显示为 "HH:mm" */
    private List<String> timeList = new ArrayList<>();
    /** 人数选项 */
    private List<String> peopleList = new ArrayList<>();
    /** 选择弹窗 */
    private PopupWindow popupWindow;
    /** 新增时间段的本地id（负数，保存后由服务器分配正式id），"-1" 已用于全天默认时间段 */
    private int newTimeId = -1;

    /**
     * Both models answer through the listener callbacks this activity implements.
     */
    private OrderSettingInfoModel orderSettingInfoModel;
    private UpdateOrderSettingModel updateOrderSettingModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersetting);
        /** 沉浸状态栏 */
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        SharedPreferences sps = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken = sps.getString(ConstantUtil.SPS_TOKEN, "");
        orderSettingInfoModel = new OrderSettingInfoModelImpl();
        updateOrderSettingModel = new UpdateOrderSettingModelImpl();
        initView();
        // initData fills the option lists synchronously, and the edit listeners are attached only
        // after the load succeeds, so a popup never opens on empty lists.
        initData();
        // Registered for the activity's lifetime and unregistered in onDestroy, so popup picks are
        // received while the page exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.ordersetting_iv_back);
        iv_orderSwitch = (ImageView) findViewById(R.id.ordersetting_iv_orderswitch);
        iv_boxOnly = (ImageView) findViewById(R.id.ordersetting_iv_boxonly);
        iv_timeSwitch = (ImageView) findViewById(R.id.ordersetting_iv_timeswitch);
        iv_peopleSwitch = (ImageView) findViewById(R.id.ordersetting_iv_peopleswitch);
        tv_peopleMin = (TextView) findViewById(R.id.ordersetting_tv_peoplemin);
        tv_peopleMax = (TextView) findViewById(R.id.ordersetting_tv_peoplemax);
        tv_addTime = (TextView) findViewById(R.id.ordersetting_tv_addtime);
        tv_save = (TextView) findViewById(R.id.ordersetting_tv_save);

        ll_times[0] = (LinearLayout) findViewById(R.id.ordersetting_ll_time1);
        ll_times[1] = (LinearLayout) findViewById(R.id.ordersetting_ll_time2);
        ll_times[2] = (LinearLayout) findViewById(R.id.ordersetting_ll_time3);
        tv_starts[0] = (TextView) findViewById(R.id.ordersetting_tv_start1);
        tv_starts[1] = (TextView) findViewById(R.id.ordersetting_tv_start2);
        tv_starts[2] = (TextView) findViewById(R.id.ordersetting_tv_start3);
        tv_ends[0] = (TextView) findViewById(R.id.ordersetting_tv_end1);
        tv_ends[1] = (TextView) findViewById(R.id.ordersetting_tv_end2);
        tv_ends[2] = (TextView) findViewById(R.id.ordersetting_tv_end3);
        tv_deletes[0] = (TextView) findViewById(R.id.ordersetting_tv_delete1);
        tv_deletes[1] = (TextView) findViewById(R.id.ordersetting_tv_delete2);
        tv_deletes[2] = (TextView) findViewById(R.id.ordersetting_tv_delete3);

        // 设置加载成功前只能返回，其余点击在 onOrderSettingInfoSuccess 里设置
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        // 时间选项：每半小时一个，最后是 23:59
        for (int h = 0; h < 24; h++) {
            // Zero-pads hours below 10, e.g. 7 becomes "07", so every entry is a fixed-width
            // "HH:mm:ss" that showTime can shorten by three characters.
            String hour = h < 10 ? "0" + h : "" + h;
            timeList.add(hour + ":00:00");
            timeList.add(hour + ":30:00");
        }
        timeList.add("23:59:00");
        // 人数选项：1-50人
        for (int i = 1; i <= 50; i++) {
            peopleList.add("" + i);
        }
        // 获取订单设置
        Map<String, String> params = new HashMap<>();
        params.put("userToken", userToken);
        // The answer arrives in onOrderSettingInfoSuccess or onOrderSettingInfoTokenError.
        orderSettingInfoModel.getOrderSettingInfo(params, this);
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        if (eventItem.getMsg().equals("ordersetting_pop")) {// 弹窗选中一项，id 为弹窗的 viewNum
            // The event id carries the popup's viewNum as a decimal string, and pos is the chosen
            // row, which indexes the same list showPopup picked for that viewNum.
            int viewNum = Integer.parseInt(eventItem.getId());
            int pos = eventItem.getPos();
            // Example: picking row 19 in the popup opened from the second range's start (viewNum
            // 5) sets timeItems.get(1)'s start to "09:30:00". Rows without an item are hidden and
            // cannot open a popup, so each viewNum maps to an index that exists.
            switch (viewNum) {
                case 1:
                    timeItems.get(0).setTime_start(timeList.get(pos));
                    break;
                case 2:
                    timeItems.get(0).setTime_end(timeList.get(pos));
                    break;
                case 5:
                    timeItems.get(1).setTime_start(timeList.get(pos));
                    break;
                case 6:
                    timeItems.get(1).setTime_end(timeList.get(pos));
                    break;
                case 7:
                    timeItems.get(2).setTime_start(timeList.get(pos));
                    break;
                case 8:
                    timeItems.get(2).setTime_end(timeList.get(pos));
                    break;
                case 3:
                    orderSettingItem.setPeopleCountLowerLimit(peopleList.get(pos));
                    break;
                case 4:
                    orderSettingItem.setPeopleCountUpperLimit(peopleList.get(pos));
                    break;
                default:
            }
            // Null only before the first popup has been shown.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Redraws every field from the edited state, so the new value appears in its text
            // view.
            showSetting();
        }
    }

    /**
     * 按当前设置刷新界面
     */
    private void showSetting() {
        // Draws entirely from orderSettingItem and timeItems and holds no state of its own, so it
        // can run after any edit.
        setSwitchImage(iv_orderSwitch, orderSettingItem.getOrderSwitch());
        setSwitchImage(iv_boxOnly, orderSettingItem.getBoxOnly());
        setSwitchImage(iv_timeSwitch, orderSettingItem.getTimeRangeSwitch());
        setSwitchImage(iv_peopleSwitch, orderSettingItem.getPeopleCountSwitch());
        tv_peopleMin.setText(orderSettingItem.getPeopleCountLowerLimit());
        tv_peopleMax.setText(orderSettingItem.getPeopleCountUpperLimit());
        // Example: with two ranges, rows 0 and 1 show their times, row 2 is hidden, and the add
        // button stays visible because 2 < 3.
        for (int i = 0; i < 3; i++) {
            if (i < timeItems.size()) {
                ll_times[i].setVisibility(View.VISIBLE);
                tv_starts[i].setText(showTime(timeItems.get(i).getTime_start()));
                tv_ends[i].setText(showTime(timeItems.get(i).getTime_end()));
            } else {
                ll_times[i].setVisibility(View.GONE);
            }
        }
        tv_addTime.setVisibility(timeItems.size() < 3 ? View.VISIBLE : View.GONE);
    }

    private void setSwitchImage(ImageView imageView, String value) {
        // Only "1" counts as on; "2", null or any other value shows the off image.
        if ("1".equals(value)) {
            imageView.setImageResource(R.drawable.img_setting_switch_on);
        } else {
            imageView.setImageResource(R.drawable.img_setting_switch_off);
        }
    }

    /** 开关取反："1" 开 / "2" 关 */
    private String changeSwitch(String value) {
        // Any value other than "1", null included, turns into "1", so an unset switch becomes on
        // after one tap.
        return "1".equals(value) ? "2" : "1";
    }

    /** "HH:mm:ss" 显示为 "HH:mm"（与弹窗一致） */
    private String showTime(String time) {
        // Drops the seconds: "09:30:00" has length 8, and substring(0, 5) gives "09:30". The input
        // needs at least three characters.
        return time.substring(0, time.length() - 3);
    }

    /**
     * 底部选择弹窗
     * @param viewNum 1/2、5/6、7/8 为第1、2、3个时间段的开始/结束，3/4 为人数下限/上限
     * @param current 当前值（原始字符串），在列表中高亮
     */
    private void showPopup(int viewNum, String current) {
        // viewNum 3 and 4 pick from the 50 people options; every other number picks from the 49
        // time options.
        List<String> items = (viewNum == 3 || viewNum == 4) ? peopleList : timeList;
        // Dims the activity window while the popup is up; the dismiss listener below restores full
        // opacity.
        setBackgroundAlpha(0.5f);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_ordersetting_pop, null);
        RecyclerView rv_list = (RecyclerView) view.findViewById(R.id.ordersetting_pop_rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        OrderSettingPopAdapter adapter = new OrderSettingPopAdapter(this, items, viewNum);
        // The highlight uses the raw stored value, e.g. "09:30:00", which is the same form the
        // lists hold.
        adapter.showMsg(current);
        rv_list.setAdapter(adapter);
        // A value not in the list, such as a time off the half-hour grid, gives -1, and the list
        // opens at the top without scrolling.
        int index = items.indexOf(current);
        if (index >= 0) {
            rv_list.scrollToPosition(index);
        }

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击外部关闭
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.DarkAnimation);
        // The save button only serves to find the window; Gravity.BOTTOM with zero offsets places
        // the popup at the bottom of the screen.
        popupWindow.showAtLocation(tv_save, Gravity.BOTTOM, 0, 0);
        //关闭时恢复背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the alpha of this activity's window: 0.5 dims it behind the popup and 1 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ordersetting_iv_back:
                onBackPressed();
                break;
            case R.id.ordersetting_iv_orderswitch:
                // Switch clicks flip the value in memory only; nothing reaches the server until
                // save.
                orderSettingItem.setOrderSwitch(changeSwitch(orderSettingItem.getOrderSwitch()));
                showSetting();
                break;
            case R.id.ordersetting_iv_boxonly:
                orderSettingItem.setBoxOnly(changeSwitch(orderSettingItem.getBoxOnly()));
                showSetting();
                break;
            case R.id.ordersetting_iv_timeswitch:
                orderSettingItem.setTimeRangeSwitch(changeSwitch(orderSettingItem.getTimeRangeSwitch()));
                showSetting();
                break;
            case R.id.ordersetting_iv_peopleswitch:
                orderSettingItem.setPeopleCountSwitch(changeSwitch(orderSettingItem.getPeopleCountSwitch()));
                showSetting();
                break;
            case R.id.ordersetting_tv_peoplemin:
                // Passing the current value lets the popup highlight it; the pick returns through
                // onEventMainThread with viewNum 3 or 4.
                showPopup(3, orderSettingItem.getPeopleCountLowerLimit());
                break;
            case R.id.ordersetting_tv_peoplemax:
                showPopup(4, orderSettingItem.getPeopleCountUpperLimit());
                break;
            // A row's start and end views only take clicks while the row is visible, so
            // timeItems.get(i) exists here.
            case R.id.ordersetting_tv_start1:
                showPopup(1, timeItems.get(0).getTime_start());
                break;
            case R.id.ordersetting_tv_end1:
                showPopup(2, timeItems.get(0).getTime_end());
                break;
            case R.id.ordersetting_tv_start2:
                showPopup(5, timeItems.get(1).getTime_start());
                break;
            case R.id.ordersetting_tv_end2:
                showPopup(6, timeItems.get(1).getTime_end());
                break;
            case R.id.ordersetting_tv_start3:
                showPopup(7, timeItems.get(2).getTime_start());
                break;
            case R.id.ordersetting_tv_end3:
                showPopup(8, timeItems.get(2).getTime_end());
                break;
            case R.id.ordersetting_tv_delete1:
                // Deleting calls the same method as the delete callback, which only removes the
                // range from the local list.
                onDeleteOrderSettingTimeOptionSuccess(timeItems.get(0).getId());
                break;
            case R.id.ordersetting_tv_delete2:
                onDeleteOrderSettingTimeOptionSuccess(timeItems.get(1).getId());
                break;
            case R.id.ordersetting_tv_delete3:
                onDeleteOrderSettingTimeOptionSuccess(timeItems.get(2).getId());
                break;
            case R.id.ordersetting_tv_addtime:
                // 新时间段默认全天
                if (timeItems.size() < 3) {
                    newTimeId = newTimeId - 1;
                    OrderSettingTimeItem timeItem = new OrderSettingTimeItem();
                    timeItem.setId("" + newTimeId);
                    timeItem.setTime_start("00:00:00");
                    timeItem.setTime_end("23:59:00");
                    timeItems.add(timeItem);
                    showSetting();
                }
                break;
            case R.id.ordersetting_tv_save:
                if (UIUtils.isNetworkAvailable()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("userToken", userToken);
                    params.put("isTabSwitch", "false");
                    // Wire names differ from the getters: serialSwitch carries the order switch
                    // and balconySwitch the box-only switch.
                    params.put("serialSwitch", orderSettingItem.getOrderSwitch());
                    params.put("balconySwitch", orderSettingItem.getBoxOnly());
                    params.put("timeSwitch", orderSettingItem.getTimeRangeSwitch());
                    params.put("peopleSwitch", orderSettingItem.getPeopleCountSwitch());
                    params.put("peopleMin", orderSettingItem.getPeopleCountLowerLimit());
                    params.put("peopleMax", orderSettingItem.getPeopleCountUpperLimit());
                    // 时间段以 JSON 文本提交：[{"id":..,"time_end":..,"time_start":..}]
                    params.put("timeRange", JSON.toJSONString(timeItems));
                    // The result comes back through onUpdateOrderSettingSuccess or
                    // onUpdateOrderSettingTokenError.
                    updateOrderSettingModel.updateOrderSetting(params, this);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
        }
    }

    @Override
    public void onOrderSettingInfoSuccess(OrderSettingItem orderSettingItem, List<OrderSettingTimeItem> orderSettingTimeItems) {
        this.orderSettingItem = orderSettingItem;
        // Cleared so that a repeated load replaces the ranges instead of appending.
        timeItems.clear();
        // 最多3个时间段
        for (int i = 0; i < orderSettingTimeItems.size() && i < 3; i++) {
            timeItems.add(orderSettingTimeItems.get(i));
        }
        showSetting();

        // Edit listeners are attached only now, so every click handler can rely on
        // orderSettingItem being set; a second load just sets the same listener again.
        iv_orderSwitch.setOnClickListener(this);
        iv_boxOnly.setOnClickListener(this);
        iv_timeSwitch.setOnClickListener(this);
        iv_peopleSwitch.setOnClickListener(this);
        tv_peopleMin.setOnClickListener(this);
        tv_peopleMax.setOnClickListener(this);
        for (int i = 0; i < 3; i++) {
            tv_starts[i].setOnClickListener(this);
            tv_ends[i].setOnClickListener(this);
            tv_deletes[i].setOnClickListener(this);
        }
        tv_addTime.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onOrderSettingInfoTokenError() {
        // Online, a token error opens LoginActivity above this page; offline, only the network
        // toast is shown.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 删除时间段：只在本地去掉，保存时随其余时间段一起提交
     */
    @Override
    public void onDeleteOrderSettingTimeOptionSuccess(String optionId) {
        // Removes the first range whose id matches; an unknown id removes nothing but still
        // redraws.
        for (int i = 0; i < timeItems.size(); i++) {
            if (timeItems.get(i).getId().equals(optionId)) {
                timeItems.remove(i);
                break;
            }
        }
        showSetting();
    }

    @Override
    public void onDeleteOrderSettingTimeOptionTokenError() {
        // Same handling as onOrderSettingInfoTokenError.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onUpdateOrderSettingSuccess() {
        // 通知主页面更新接单状态
        EventItem eventItem = new EventItem("ordersetting_save");
        // The hint carries the saved order switch, "1" or "2", to subscribers of
        // "ordersetting_save".
        eventItem.setHint(orderSettingItem.getOrderSwitch());
        EventBus.getDefault().post(eventItem);
        UIUtils.showToast("保存成功");
        finish();
    }

    @Override
    public void onUpdateOrderSettingTokenError() {
        // On a token error the page stays open and the unsaved edits remain in memory.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
