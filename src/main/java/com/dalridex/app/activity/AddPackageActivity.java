/*
 * Builds a package-creation form of up to 20 dish rows (name, count, unit price in yuan), keeps a
 * running total in sync, and submits it through AddPackageModel. Row edits arrive through
 * saveEditData and row deletions through an EventBus EventItem. Both recompute the total with
 * getPriceCount and redraw tv_priceCount. The isOpen flag, flipped by iv_open, decides whether a
 * bargain count is required and which is_bargain value is sent. On save, saveData checks every row
 * and form field, builds a JSON array string of rows with prices in fen, and the model answers
 * through onAddPackageSuccess or onAddPackageTokenError.
 */
package com.dalridex.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.adapter.AddPackageDishAdapter;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.PackageDishItem;
import com.dalridex.app.listener.AddPackageListener;
import com.dalridex.app.model.AddPackageModel;
import com.dalridex.app.model.impl.AddPackageModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.EditInputFilter;
import com.dalridex.app.view.ListViewForScrollView;
import com.jaeger.library.StatusBarUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 添加套餐
 */
public class AddPackageActivity extends BaseActivity implements View.OnClickListener, AddPackageListener {

    private ImageView iv_back, iv_open;
    private RelativeLayout rl_add, rl_priceNum;
    private TextView tv_save, tv_priceCount;
    private ListViewForScrollView lv_lists;
    private EditText et_title, et_minPrice, et_priceNum, et_share;

    /**
     * Read from shared preferences in onCreate, empty string if none is stored; sent with every
     * save request.
     */
    private String userToken;
    /**
     * Rows handed to the adapter; every change here is followed by notifyDataSetChanged, and
     * rl_add refuses to grow it past 20.
     */
    private List<PackageDishItem> list_dishs;

    private AddPackageDishAdapter addPackageDishAdapter;

    private AddPackageModel addPackageModel;

    /**
     * True while the bargain-count row is shown; saveData then requires a count and sends
     * is_bargain "0", otherwise it sends "1".
     */
    private boolean isOpen = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_package);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_activity_bg), 0);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //全屏布局并设置状态栏字体为黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UILApplication.getInstance().addActivity(this);
        userToken = getSharedPreferences(ConstantUtil.SPS_NAME, MODE_PRIVATE).getString(ConstantUtil.SPS_TOKEN, "");

        addPackageModel = new AddPackageModelImpl();

        // Seeded with one row so the form opens with a single empty dish; empty strings count as
        // unfilled in getPriceCount and saveData.
        list_dishs = new ArrayList<>();
        PackageDishItem item = new PackageDishItem();
        item.setName("");
        item.setNum("");
        item.setPrice("");
        list_dishs.add(item);

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground and EventBus rejects a second register of
        // the same subscriber, so the check keeps one registration, matched by unregister in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem event) {
        // Only "addpackage_item_delete" is handled; the position is bounds-checked so a stale
        // index removes nothing.
        if (event.getMsg().equals("addpackage_item_delete")) {
            int deletePos = event.getPos();
            if (deletePos >= 0 && deletePos < list_dishs.size()) {
                list_dishs.remove(deletePos);
                // The total is recomputed in fen and shown in yuan cut to two places, e.g. 3750
                // fen gives 37.5 and then "37.50 元".
                long priceCount = Long.parseLong(getPriceCount());
                tv_priceCount.setText(new BigDecimal(priceCount * 1.0 / 100 + "").setScale(2, BigDecimal.ROUND_DOWN).toString() + " 元");
                // The adapter is notified after the total is redrawn, so the removed row
                // disappears from the list.
                addPackageDishAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initView() {
        iv_back = findViewById(R.id.addpackage_iv_back);
        rl_add = findViewById(R.id.addpackage_rl_add);
        tv_save = findViewById(R.id.addpackage_tv_save);
        lv_lists = findViewById(R.id.addpackage_lv_lists);
        tv_priceCount = findViewById(R.id.addpackage_tv_pricecount);
        et_title = findViewById(R.id.addpackage_et_title);
        et_minPrice = findViewById(R.id.addpackage_et_minprice);
        et_priceNum = findViewById(R.id.addpackage_et_pricenum);
        iv_open = findViewById(R.id.addpackage_iv_open);
        rl_priceNum = findViewById(R.id.addpackage_rl_pricenum);
        et_share = findViewById(R.id.addpackage_et_share);

        InputFilter[] filters = {new EditInputFilter(200000)};
        et_minPrice.setFilters(filters);

        addPackageDishAdapter = new AddPackageDishAdapter(this, list_dishs);
        lv_lists.setAdapter(addPackageDishAdapter);

        iv_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_open.setOnClickListener(this);
    }

    /**
     * Stores one edited field of row pos as raw text: type 1 is the name, 2 the count, 3 the
     * price. An out-of-range pos or other type changes nothing, yet the total is still recomputed
     * and redrawn. E.g. count "3" and price "4.35" on a named row add 1305 fen, shown as "13.05
     * 元".
     */
    public void saveEditData(int pos, int type, String data) {
        if (pos >= 0 && pos < list_dishs.size()) {
            if (type == 1) {
                list_dishs.get(pos).setName(data);
            } else if (type == 2) {
                list_dishs.get(pos).setNum(data);
            } else if (type == 3) {
                list_dishs.get(pos).setPrice(data);
            }
        }

        long priceCount = Long.parseLong(getPriceCount());
        tv_priceCount.setText(new BigDecimal(priceCount * 1.0 / 100 + "").setScale(2, BigDecimal.ROUND_DOWN).toString() + " 元");
    }

    // 计算单位为分
    private String getPriceCount() {
        BigDecimal priceCount = BigDecimal.ZERO;
        // A row counts only if name, count and price are all non-blank, the count does not start
        // with "0" and parses above zero. So counts "02" or "0" are skipped, as is a row with no
        // name; the sum stays in yuan until the conversion below.
        for (int i = 0; i < list_dishs.size(); i++) {
            if (StringUtils.isNotBlank(list_dishs.get(i).getName())) {
                if (StringUtils.isNotBlank(list_dishs.get(i).getNum())) {
                    if (StringUtils.isNotBlank(list_dishs.get(i).getPrice())) {
                        if (!list_dishs.get(i).getNum().substring(0, 1).equals("0")) {
                            if (Integer.parseInt(list_dishs.get(i).getNum()) > 0) {
                                priceCount = priceCount.add(new BigDecimal(list_dishs.get(i).getPrice()).multiply(new BigDecimal(list_dishs.get(i).getNum())));
                            }
                        }
                    }
                }
            }
        }
        // This converts yuan to fen and drops fractions of a fen, e.g. 37.5 × 100 = 3750.0 becomes
        // "3750"; the sum is kept in BigDecimal, so 4.35 × 3 gives "1305".
        return priceCount.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * Checks run in this order, each failure showing a toast and stopping: title, then every row,
     * then the floor price, then the bargain count when isOpen. Only when all pass is a request
     * sent.
     */
    private void saveData() {
        if (StringUtils.isNotBlank(et_title.getText().toString().trim())) {
            // Unlike getPriceCount, which skips incomplete rows, any incomplete or zero-count row
            // here blocks the save, including an untouched blank one.
            for (int i = 0; i < list_dishs.size(); i++) {
                if (StringUtils.isNotBlank(list_dishs.get(i).getName())) {
                    if (StringUtils.isNotBlank(list_dishs.get(i).getNum())) {
                        if (StringUtils.isNotBlank(list_dishs.get(i).getPrice())) {
                            if (!list_dishs.get(i).getNum().substring(0, 1).equals("0")) {
                                if (Integer.parseInt(list_dishs.get(i).getNum()) > 0) {

                                } else {
                                    UIUtils.showToast("套餐内容输入错误");
                                    return;
                                }
                            } else {
                                UIUtils.showToast("套餐内容输入错误");
                                return;
                            }
                        } else {
                            UIUtils.showToast("套餐内容输入错误");
                            return;
                        }
                    } else {
                        UIUtils.showToast("套餐内容输入错误");
                        return;
                    }
                } else {
                    UIUtils.showToast("套餐内容输入错误");
                    return;
                }
            }
            if (StringUtils.isNotBlank(et_minPrice.getText().toString().trim())) {
                if (isOpen) {
                    if (!StringUtils.isNotBlank(et_priceNum.getText().toString().trim())) {
                        UIUtils.showToast("请输入砍价次数");
                        return;
                    }
                }

                // 价格单位为分；菜名中的反斜杠和引号需转义，保证 JSON 有效
                String content = "[";
                // Each row's price goes out in fen, truncated, so "4.359" becomes 435; the count
                // is sent as typed.
                for (int i = 0; i < list_dishs.size(); i++) {
                    content = content + "{\"title\":\"" + list_dishs.get(i).getName().replace("\\", "\\\\").replace("\"", "\\\"") + "\"," + "\"num\":\"" + list_dishs.get(i).getNum() + "\"," +
                            "\"price\":\"" + new BigDecimal(list_dishs.get(i).getPrice()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toString() + "\"" + "},";
                }
                // Removes the comma after the last object before closing the array.
                content = content.substring(0, content.length() - 1) + "]";

                Map<String, String> params = new HashMap<>();
                params.put("userToken", userToken);
                params.put("title", et_title.getText().toString().trim());
                params.put("content", content);
                // The total in fen follows the same rules as the display, so it matches
                // tv_priceCount.
                params.put("price", getPriceCount());
                // The floor price is converted like row prices: "12.5" becomes 1250.
                params.put("min_price", new BigDecimal(et_minPrice.getText().toString().trim()).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toString());
                // Empty when bargaining is off, since each toggle of iv_open clears this field and
                // the row is hidden.
                params.put("num", et_priceNum.getText().toString().trim());
                if (isOpen) {
                    params.put("is_bargain", "0");
                } else {
                    params.put("is_bargain", "1");
                }
                params.put("share_title", et_share.getText().toString().trim());

                // The outcome comes back through onAddPackageSuccess or onAddPackageTokenError.
                addPackageModel.addPackage(params, this);
            } else {
                UIUtils.showToast("请输入套餐底价");
            }
        } else {
            UIUtils.showToast("请输入套餐名称");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addpackage_iv_back:
                onBackPressed();
                break;
            case R.id.addpackage_iv_open:
                // Each toggle flips isOpen, swaps the icon, shows or hides the count row and
                // clears the count either way, so the count always starts empty after a switch.
                if (isOpen) {
                    isOpen = false;
                    iv_open.setImageResource(R.drawable.img_packagelist_open_off);
                    rl_priceNum.setVisibility(View.GONE);
                    et_priceNum.setText("");
                } else {
                    isOpen = true;
                    iv_open.setImageResource(R.drawable.img_packagelist_open_on);
                    rl_priceNum.setVisibility(View.VISIBLE);
                    et_priceNum.setText("");
                }
                break;
            case R.id.addpackage_rl_add:
                // New rows start blank like the seeded one; the 21st is refused with a toast.
                if (list_dishs.size() < 20) {
                    PackageDishItem item = new PackageDishItem();
                    item.setName("");
                    item.setNum("");
                    item.setPrice("");
                    list_dishs.add(item);
                    addPackageDishAdapter.notifyDataSetChanged();
                } else {
                    UIUtils.showToast("最多添加20个");
                }
                break;
            case R.id.addpackage_tv_save:
                // The network is checked first, so validation and the request only run online.
                if (UIUtils.isNetworkAvailable()) {
                    saveData();
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    public void onAddPackageSuccess() {
        // Closes the form, then posts "packagelist_addrefresh" on the default EventBus for
        // subscribers to reload.
        finish();
        EventItem item = new EventItem("packagelist_addrefresh");
        EventBus.getDefault().post(item);
    }

    @Override
    public void onAddPackageTokenError() {
        // Opens LoginActivity only when online; offline the token error surfaces as the network
        // toast.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(AddPackageActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
