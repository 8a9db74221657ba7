/*
 * Screen for creating a red-packet coupon or viewing an existing one and submitting it again.
 * onCreate reads the saved token and the intent extras. initView then binds the widgets, and
 * initData fills them from a CouponInfoItem, VideoItem or MealItem when isSetting is true, or with
 * defaults otherwise. Clicks toggle the requirement, coupon type and share-content selections kept
 * in boolean and String fields. A video choice arrives over EventBus, and a meal choice arrives
 * through onActivityResult. The edit button validates those fields, builds a String map and hands
 * it to AddCouponModel, which reports back through the AddCouponListener callbacks.
 */
package com.dalridex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cjjx.app.R;

import com.dalridex.app.domain.CouponInfoItem;
import com.dalridex.app.domain.EventItem;
import com.dalridex.app.domain.MealItem;
import com.dalridex.app.domain.VideoItem;
import com.dalridex.app.listener.AddCouponListener;
import com.dalridex.app.model.AddCouponModel;
import com.dalridex.app.model.impl.AddCouponModelImpl;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.UILApplication;
import com.dalridex.app.utils.UIUtils;
import com.dalridex.app.view.EditInputFilter;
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
 * @描述 修改红包
 */
public class CouponInfoActivity extends BaseActivity implements View.OnClickListener, AddCouponListener {
    private ImageView iv_back;
    private TextView tv_title, tv_edit, tv_shareVideoNum, tv_useNum;
    private EditText et_price, et_discount;
    private LinearLayout ll_reqFirst, ll_reqSecond, ll_typeFirst, ll_typeSecond;
    private RelativeLayout rl_price, rl_discount, rl_shareVideoNum, rl_useNum;
    private View v_discountLine, v_shareVideoNumLine, v_videoLine, v_priceLine;
    private ImageView iv_reqFirst, iv_reqSecond, iv_typeFirst, iv_typeSecond, iv_video, iv_videoDelete;
    /**
     * isReqFisrst true means the coupon needs a share to a friend and false means no limit.
     * isTypeFisrst true means a random amount and false means a discount. isVideoExist gates both
     * the video preview and the video check on submit.
     */
    private boolean isReqFisrst = true, isTypeFisrst = true, isVideoExist = false, isSetting = false;
    private String userToken, videoUrl, videoRelateId, videoWidth, videoHeight, videoCover;
    private TextView tv_bargain_meal, tv_common_meal;
    /**
     * relateType is "1" for a video, "2" for a meal, and null or empty when no share content is
     * picked. meal_id is shared by both meal kinds, so picking one kind overwrites the other's id.
     */
    private String relateType, meal_id;
    private ImageView iv_video_option, iv_bargain_meal_option, iv_common_meal_option;
    private RelativeLayout rl_video, rl_bargain_meal, rl_common_meal;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell which
     * meal TextView receives the returned title.
     */
    private final int BARGAIN_MEAL_CODE = 10000;
    private final int COMMON_MEAL_CODE = 10001;
    private String share_title;


    private CouponInfoItem couponInfoItem;
    private VideoItem videoItem;
    private MealItem mealItem;
    private AddCouponModel addCouponModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_info);
        StatusBarUtil.setColor(CouponInfoActivity.this, getResources().getColor(R.color.color_activity_bg), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上设置状态栏样式
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);/** View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 表示黑色状态 **/
        }
        UILApplication.getInstance().addActivity(this);

        // The token defaults to an empty string when none is stored; it is sent as-is with the
        // save request.
        SharedPreferences sp = getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
        userToken = sp.getString(ConstantUtil.SPS_TOKEN, "");

        addCouponModel = new AddCouponModelImpl();

        // The extras must be read before initView, because initData (called from initView) reads
        // isSetting and the three parcelables.
        Intent intent = getIntent();
        isSetting = intent.getBooleanExtra("isSetting", false);
        couponInfoItem = intent.getParcelableExtra("couponinfo");
        videoItem = intent.getParcelableExtra("videoitem");
        mealItem = intent.getParcelableExtra("mealItem");

        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check keeps this Activity from
        // being registered twice; the single unregister happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. Only the
     * "shopvideolist_select" message is handled and other messages are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        //接受从ShopVideoListActivity中传回的视频信息
        if (eventItem.getMsg().equals("shopvideolist_select")) {
            // The event's hint carries the video URL, its id the relate id, and its duration field
            // the cover. Picking a video here does not change relateType, so the user must still
            // tap the video option for the save to treat it as video content.
            videoUrl = eventItem.getHint();
            videoRelateId = eventItem.getId();
            isVideoExist = true;
            videoCover = eventItem.getDuration();
            videoWidth = eventItem.getWidth();
            videoHeight = eventItem.getHeight();
            setVideoView(isVideoExist, videoUrl);
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.couponinfo_iv_back);
        tv_title = (TextView) findViewById(R.id.couponinfo_tv_title);
        tv_edit = (TextView) findViewById(R.id.couponinfo_tv_edit);
        tv_shareVideoNum = (TextView) findViewById(R.id.couponinfo_tv_sharevideonum);
        tv_useNum = (TextView) findViewById(R.id.couponinfo_tv_usecount);
        et_price = (EditText) findViewById(R.id.couponinfo_et_price);
        et_discount = (EditText) findViewById(R.id.couponinfo_et_discount);

        ll_reqFirst = (LinearLayout) findViewById(R.id.couponinfo_ll_reqtype_first);
        ll_reqSecond = (LinearLayout) findViewById(R.id.couponinfo_ll_reqtype_second);
        ll_typeFirst = (LinearLayout) findViewById(R.id.couponinfo_ll_type_first);
        ll_typeSecond = (LinearLayout) findViewById(R.id.couponinfo_ll_type_second);

        rl_price = (RelativeLayout) findViewById(R.id.couponinfo_rl_price);
        rl_discount = (RelativeLayout) findViewById(R.id.couponinfo_rl_discount);
        rl_shareVideoNum = (RelativeLayout) findViewById(R.id.couponinfo_rl_sharevideonum);
        rl_useNum = (RelativeLayout) findViewById(R.id.couponinfo_rl_usenum);

        v_discountLine = findViewById(R.id.couponinfo_discountline);
        v_shareVideoNumLine = findViewById(R.id.couponinfo_sharevideonumline);
        v_videoLine = findViewById(R.id.couponinfo_videoline);
        v_priceLine = findViewById(R.id.couponinfo_priceline);

        iv_video = (ImageView) findViewById(R.id.couponinfo_iv_video);
        iv_videoDelete = (ImageView) findViewById(R.id.couponinfo_iv_videodelete);

        iv_reqFirst = (ImageView) findViewById(R.id.couponinfo_iv_reqtype_first);
        iv_reqSecond = (ImageView) findViewById(R.id.couponinfo_iv_reqtype_second);
        iv_typeFirst = (ImageView) findViewById(R.id.couponinfo_iv_type_first);
        iv_typeSecond = (ImageView) findViewById(R.id.couponinfo_iv_type_second);

        iv_video_option = (ImageView) findViewById(R.id.iv_video_option);
        iv_bargain_meal_option = (ImageView) findViewById(R.id.iv_bargain_meal_option);
        iv_common_meal_option = (ImageView) findViewById(R.id.iv_common_meal_option);
        tv_bargain_meal = (TextView) findViewById(R.id.tv_bargain_meal);
        tv_common_meal = (TextView) findViewById(R.id.tv_common_meal);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        rl_bargain_meal = (RelativeLayout) findViewById(R.id.rl_bargain_meal);
        rl_common_meal = (RelativeLayout) findViewById(R.id.rl_common_meal);
        // edit_share must be bound here, before initData, because the view-details branch writes
        // the saved share title into it.
        edit_share = (EditText) findViewById(R.id.edit_share);

        InputFilter[] inputfilters = {new EditInputFilter(100000)};
        et_price.setFilters(inputfilters);

        // initData runs only after every view is bound, since it sets images, visibility and text
        // on them.
        initData();

        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        ll_reqFirst.setOnClickListener(this);
        ll_reqSecond.setOnClickListener(this);
        ll_typeFirst.setOnClickListener(this);
        ll_typeSecond.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_videoDelete.setOnClickListener(this);
        iv_video_option.setOnClickListener(this);
        iv_bargain_meal_option.setOnClickListener(this);
        iv_common_meal_option.setOnClickListener(this);

        rl_video.setOnClickListener(this);
        rl_bargain_meal.setOnClickListener(this);
        rl_common_meal.setOnClickListener(this);
    }

    private void initData() {
        // In view-details mode, the saved coupon's flags are mapped to the two toggles. Values
        // other than "0"/"1" or "1"/"2" leave the defaults of true.
        if (isSetting) {//查看红包详情
            tv_title.setText("查看详情");
            if (couponInfoItem != null) {//存在红包信息
                if (couponInfoItem.getUse_share_limit().equals("1")) {//分享给好友才能用
                    isReqFisrst = true;
                } else if (couponInfoItem.getUse_share_limit().equals("0")) {//不限
                    isReqFisrst = false;
                }
                if (couponInfoItem.getRedtype().equals("1")) {//随机金额
                    isTypeFisrst = true;
                } else if (couponInfoItem.getRedtype().equals("2")) {//折扣
                    isTypeFisrst = false;
                }
                // The toggles are applied before the edit boxes are filled, because setTypeView
                // clears the box it shows; reversing the order would wipe the loaded price or
                // discount.
                setReqView(isReqFisrst);
                setTypeView(isTypeFisrst);
                setNumView(true, couponInfoItem.getVideo_share_count(),//参与视频数
                        couponInfoItem.getRed_count());//使用人数
                // Money is stored in cents: "1234" becomes 1234 * 1.0 / 100 = 12.34, which is
                // shown as "12.34" after rounding down to two decimals. The price box is filled
                // even for a discount coupon, where it is hidden.
                et_price.setText(new BigDecimal(Integer.parseInt(couponInfoItem.getMoney()) * 1.0 / 100 + "").setScale(2, BigDecimal.ROUND_DOWN).toString());
                if (!isTypeFisrst) {
                    et_discount.setText(couponInfoItem.getDiscount());
                }

                share_title = couponInfoItem.getShare_title();
                edit_share.setText(share_title);

                relateType = couponInfoItem.getRelate_type();
                // Only the video branch keeps the counts shown by setNumView(true, ...) above. The
                // fallback branch hides them again when the relate type has no matching extra.
                if ("1".equals(relateType) && videoItem != null) {//参与视频
                    isVideoExist = true;
                    videoUrl = videoItem.getFile();
                    videoRelateId = videoItem.getRelate_id();
                    videoWidth = videoItem.getWidth();
                    videoHeight = videoItem.getHeight();
                    videoCover = videoItem.getCover();
                    setVideoView(isVideoExist, videoUrl);
                    setShareType(relateType, "");
                } else if ("2".equals(relateType) && mealItem != null) {//关联套餐
                    meal_id = mealItem.getMeal_id();
                    String is_bargain = mealItem.getIs_bargain();
                    // For meals, is_bargain "0" marks a bargain meal and anything else a common
                    // meal, so the title goes to the matching row and setShareType ticks the same
                    // one.
                    if ("0".equals(is_bargain)) {//砍价套餐
                        tv_bargain_meal.setText(mealItem.getTitle());
                    } else {//普通套餐
                        tv_common_meal.setText(mealItem.getTitle());
                    }
                    setVideoView(isVideoExist, "");
                    setShareType(relateType, is_bargain);
                } else {
                    setNumView(false, "0", "0");
                    setVideoView(isVideoExist, "");
                    setShareType("", "");
                }
            } else {
                setNumView(false, "0", "0");
                setVideoView(isVideoExist, "");
                setShareType("", "");
            }
        } else {//新建红包，添加关联参与视频
            // New coupon mode starts with the share requirement and random amount selected, counts
            // hidden, the default video image and no share content chosen.
            tv_title.setText("新建红包");
            setReqView(isReqFisrst);
            setTypeView(isTypeFisrst);
            setNumView(false, "0", "0");
            setVideoView(isVideoExist, "");
            setShareType("", "");
        }
    }

    /**
     * Swaps the selected and unselected images between the two requirement rows; it only changes
     * images, and callers keep isReqFisrst in sync.
     */
    private void setReqView(boolean isReqFisrst) {
        if (isReqFisrst) {//分享给好友才能用
            iv_reqFirst.setImageResource(R.drawable.img_couponinfo_selected);
            iv_reqSecond.setImageResource(R.drawable.img_couponinfo_unselected);
        } else {//不限
            iv_reqFirst.setImageResource(R.drawable.img_couponinfo_unselected);
            iv_reqSecond.setImageResource(R.drawable.img_couponinfo_selected);
        }
    }

    /**
     * Shows the price row for a random amount or the discount row for a discount, and clears the
     * box it shows. Toggling the type therefore discards whatever was typed in that box.
     */
    private void setTypeView(boolean isTypeFisrst) {
        if (isTypeFisrst) {//随机金额
            iv_typeFirst.setImageResource(R.drawable.img_couponinfo_selected);
            iv_typeSecond.setImageResource(R.drawable.img_couponinfo_unselected);
            rl_discount.setVisibility(View.GONE);
            v_discountLine.setVisibility(View.GONE);
            v_priceLine.setVisibility(View.VISIBLE);
            rl_price.setVisibility(View.VISIBLE);
            et_price.setText("");//随机金额
        } else {//折扣
            iv_typeFirst.setImageResource(R.drawable.img_couponinfo_unselected);
            iv_typeSecond.setImageResource(R.drawable.img_couponinfo_selected);
            rl_discount.setVisibility(View.VISIBLE);
            v_discountLine.setVisibility(View.VISIBLE);
            v_priceLine.setVisibility(View.GONE);
            rl_price.setVisibility(View.GONE);
            et_discount.setText("");//折扣
        }
    }

    /**
     * When shown, the counts get a unit appended, so "3" and "5" display as "3次" and "5张". When
     * hidden, the passed strings are not used.
     */
    private void setNumView(boolean isVisibility, String shareVideoNum, String useNum) {
        if (isVisibility) {
            rl_shareVideoNum.setVisibility(View.VISIBLE);
            rl_useNum.setVisibility(View.VISIBLE);
            v_shareVideoNumLine.setVisibility(View.VISIBLE);
            v_videoLine.setVisibility(View.VISIBLE);
            tv_shareVideoNum.setText(shareVideoNum + "次");
            tv_useNum.setText(useNum + "张");
        } else {
            rl_shareVideoNum.setVisibility(View.GONE);
            rl_useNum.setVisibility(View.GONE);
            v_shareVideoNumLine.setVisibility(View.GONE);
            v_videoLine.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the image from the passed URL into the preview and shows the delete icon only when a
     * video is chosen; otherwise it shows the local default drawable.
     */
    private void setVideoView(boolean isVideoExist, String videoUrl) {
        Log.e("eeee", "" + isVideoExist + "  ");
        if (isVideoExist) {//显示已选择视频
            iv_video.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UIUtils.setNetImg(CouponInfoActivity.this, videoUrl, iv_video, R.drawable.img_default, R.drawable.img_default, false, false);
            iv_videoDelete.setVisibility(View.VISIBLE);
        } else {//显示默认图片
            UIUtils.setNetImg(CouponInfoActivity.this, R.drawable.img_couponinfo_video_default, iv_video,
                    R.drawable.img_couponinfo_video_default, R.drawable.img_couponinfo_video_default, false, false);
            iv_videoDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the type in relateType and ticks exactly one of the three options. Type "2" picks the
     * bargain row for is_bargain "0" and the common row otherwise, and any other type clears all
     * three.
     */
    private void setShareType(String type, String is_bargain) {
        this.relateType = type;
        if ("1".equals(type)) {
            iv_video_option.setImageResource(R.drawable.img_couponinfo_selected);
            iv_bargain_meal_option.setImageResource(R.drawable.img_couponinfo_unselected);
            iv_common_meal_option.setImageResource(R.drawable.img_couponinfo_unselected);
        } else if ("2".equals(type)) {
            if ("0".equals(is_bargain)) {//0-砍价 1-普通
                iv_video_option.setImageResource(R.drawable.img_couponinfo_unselected);
                iv_bargain_meal_option.setImageResource(R.drawable.img_couponinfo_selected);
                iv_common_meal_option.setImageResource(R.drawable.img_couponinfo_unselected);
            } else {
                iv_video_option.setImageResource(R.drawable.img_couponinfo_unselected);
                iv_bargain_meal_option.setImageResource(R.drawable.img_couponinfo_unselected);
                iv_common_meal_option.setImageResource(R.drawable.img_couponinfo_selected);
            }
        } else {
            iv_video_option.setImageResource(R.drawable.img_couponinfo_unselected);
            iv_bargain_meal_option.setImageResource(R.drawable.img_couponinfo_unselected);
            iv_common_meal_option.setImageResource(R.drawable.img_couponinfo_unselected);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The toggle cases redraw only when the state actually changes, so tapping an
        // already-selected row does nothing.
        switch (v.getId()) {
            case R.id.couponinfo_iv_back:
                onBackPressed();
                break;
            case R.id.couponinfo_ll_reqtype_first:
                if (!isReqFisrst) {
                    isReqFisrst = true;
                    setReqView(isReqFisrst);
                }
                break;
            case R.id.couponinfo_ll_reqtype_second:
                if (isReqFisrst) {
                    isReqFisrst = false;
                    setReqView(isReqFisrst);
                }
                break;
            case R.id.couponinfo_ll_type_first:
                if (!isTypeFisrst) {
                    isTypeFisrst = true;
                    setTypeView(isTypeFisrst);
                }
                break;
            case R.id.couponinfo_ll_type_second:
                if (isTypeFisrst) {
                    isTypeFisrst = false;
                    setTypeView(isTypeFisrst);
                }
                break;
            // Submission needs network; with none, a toast is shown and nothing is sent.
            case R.id.couponinfo_tv_edit:
                if (UIUtils.isNetworkAvailable()) {
                    if (!isTypeFisrst) {//折扣红包
                        String discount = et_discount.getText().toString().trim();
                        if (StringUtils.isNotBlank(discount)) {
                            // A discount must lie strictly between 0 and 100: "0" and "100" are
                            // rejected and "85" is accepted.
                            if (Double.parseDouble(discount) <= 0 || Double.parseDouble(discount) >= 100) {
                                UIUtils.showToast("请输入正确的折扣比例");
                                return;
                            }
                        } else {
                            UIUtils.showToast("请输入折扣比例");
                            return;
                        }
                    } else {//随机金额  单位：元
                        String price = et_price.getText().toString().trim();
                        if (StringUtils.isNotBlank(price)) {
                            if (Double.parseDouble(price) <= 0) {
                                UIUtils.showToast("请输入正确的红包金额");
                                return;
                            }
                        } else {
                            UIUtils.showToast("请输入红包金额");
                            return;
                        }
                    }

                    // The share content check: type "1" needs a chosen video and type "2" a
                    // non-empty meal_id. If the meal picker is cancelled, the type stays "2" with
                    // no id and the save stops here.
                    if (relateType == null || relateType.equals("")) {
                        UIUtils.showToast("请选择分享内容");
                        return;
                    } else {
                        if ("1".equals(relateType)) {
                            if (!isVideoExist) {
                                UIUtils.showToast("请选择视频");
                                return;
                            }
                        } else if ("2".equals(relateType)) {
                            if (meal_id == null || meal_id.equals("")) {
                                UIUtils.showToast("请选择套餐");
                                return;
                            }
                        }
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("userToken", userToken);
                    params.put("title", "二维码扫码红包");
                    // The request's share_type is the reverse of the stored flag: a share
                    // requirement sends "2" and no limit sends "1".
                    if (isReqFisrst) {//分享给好友才能用
                        params.put("share_type", "2");
                    } else {//不限
                        params.put("share_type", "1");
                    }
                    params.put("red_title", "二维码扫码红包");
                    if (isTypeFisrst) {//随机金额
                        params.put("red_type", "1");
                        String price = et_price.getText().toString().trim();
                        // 元转分，用十进制运算避免浮点误差
                        BigDecimal priceDecomal = new BigDecimal(price).multiply(new BigDecimal(100));
                        params.put("red_money", priceDecomal.setScale(0, BigDecimal.ROUND_DOWN).toString());
                    } else {//折扣
                        params.put("red_type", "2");
                        params.put("red_discount", et_discount.getText().toString().trim());
                    }
                    // Validity and both titles are fixed values, not user input.
                    params.put("red_valid_time", "30");
                    params.put("relate_type", relateType);//关联类型  1-参与视频 2-套餐
                    // Both relate_id and meal_id are sent whatever the relate type, so either may
                    // hold a stale, empty or null value.
                    params.put("relate_id", videoRelateId);
                    params.put("meal_id", meal_id);
                    params.put("share_title", edit_share.getText().toString());

                    // The model reports the outcome through onAddCouponSuccess or
                    // onAddCouponTokenError on this Activity.
                    addCouponModel.addCoupon(params, this);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.couponinfo_iv_video:
                if (UIUtils.isNetworkAvailable()) {
                    // With a chosen video, a one-item list is built from the stored URL, cover,
                    // size and relate id, with blank placeholders for every other field, and
                    // opened in the player at position 0. Without one, the video list opens, and
                    // its choice returns through onEventMainThread.
                    if (isVideoExist) {
                        List<VideoItem> videoItems = new ArrayList<>();
                        VideoItem videoItem = new VideoItem();
                        videoItem.setUid("");
                        videoItem.setStore_id("");
                        videoItem.setVideo_id("");
                        videoItem.setDesc("");    //描述
                        videoItem.setTitle("");    //标题
                        videoItem.setVideo_status("2"); //状态
                        videoItem.setStore_name(""); //商家名称
                        videoItem.setLongitude(""); //经度
                        videoItem.setLatitude(""); //纬度
                        videoItem.setCollect("false");
                        videoItem.setUpload_name("");    //上传人的名称或者邀请人的名称

                        videoItem.setRelate_id(videoRelateId);
                        videoItem.setFile(videoUrl);
                        videoItem.setCover(videoCover);
                        videoItem.setWidth(videoWidth);
                        videoItem.setHeight(videoHeight);

                        videoItems.add(videoItem);
                        Intent intent = new Intent(CouponInfoActivity.this, ShopVideoListPlayerActivity.class);
                        intent.putExtra("currItemPos", 0);
                        intent.putParcelableArrayListExtra("lists", (ArrayList<? extends Parcelable>) videoItems);
                        intent.putExtra("isNotView", true);
                        startActivity(intent);
                    } else {//新建选择视频
                        startActivity(new Intent(CouponInfoActivity.this, ShopVideoListActivity.class));
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.couponinfo_iv_videodelete:
                // Deleting clears only the URL and relate id; the cover and size stay but are read
                // only while isVideoExist is true, and a new pick overwrites them.
                if (isVideoExist) {
                    isVideoExist = false;
                    videoUrl = "";
                    videoRelateId = "";
                    setVideoView(isVideoExist, videoUrl);
                }
                break;
            case R.id.rl_video:
                setShareType("1", "");
                break;
            case R.id.rl_bargain_meal:
                // The share type is set before the picker opens, so the tick shows even if the
                // user backs out without choosing a meal.
                setShareType("2", "0");//0-砍价 1-普通
                Intent intent = new Intent(CouponInfoActivity.this, PackageChooseListActivity.class);
                intent.putExtra("is_bargain", "0");//0-砍价 1-普通
                startActivityForResult(intent, BARGAIN_MEAL_CODE);
                break;
            case R.id.rl_common_meal:
                setShareType("2", "1");
                Intent commonMealIntent = new Intent(CouponInfoActivity.this, PackageChooseListActivity.class);
                commonMealIntent.putExtra("is_bargain", "1");
                startActivityForResult(commonMealIntent, COMMON_MEAL_CODE);
                break;
        }
    }

    private EditText edit_share;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BARGAIN_MEAL_CODE:
                // Only a successful result with data updates meal_id and the title; a cancelled
                // pick keeps the earlier meal_id.
                if (resultCode == RESULT_OK && data != null) {
                    meal_id = data.getStringExtra("meal_id");
                    String title = data.getStringExtra("meal_title");
                    tv_bargain_meal.setText(title);
                }
                break;
            case COMMON_MEAL_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    meal_id = data.getStringExtra("meal_id");
                    String title = data.getStringExtra("meal_title");
                    tv_common_meal.setText(title);
                }
                break;
        }
    }


    @Override
    public void onAddCouponSuccess() {
        // After a successful save the screen closes.
        UIUtils.showToast("保存成功");
        finish();
    }

    @Override
    public void onAddCouponTokenError() {
        // A token error opens the login screen when the network is up; otherwise only the
        // no-network toast is shown and this screen stays open.
        if (UIUtils.isNetworkAvailable()) {
            startActivity(new Intent(CouponInfoActivity.this, LoginActivity.class));
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
