/*
 * Drives the coupon, store-notice and business-details screens through Robolectric, starting each
 * test from the info hub that infoManager returns and following taps into the next activity with
 * open. After each UI step the tests read the server's own record back through get with the
 * current token, so a value is checked both on screen and where it is stored. Every screen fills
 * in only after its reply arrives, so each test waits on a visible result, such as the switch's
 * drawable or a hidden loading view, before it taps anything. A package chooser runs as a
 * separately launched activity, so its result code and intent are handed back to the editing
 * screen with receiveResult.
 */
package com.dalridex.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.utils.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The coupon (switch and edit with a shop video or a package), the store notice (submit, history,
 * reuse) and the shop's business details, all from the Me tab's info hub.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingTest extends AppTestSupport {

    /** The coupon screen once the coupon has loaded (its switch shows the state). */
    private static Activity couponSetting(Activity info, int switchIcon) {
        // The caller passes the drawable it expects, so the same helper can wait for a coupon that
        // is on or off; the image is what shows that the coupon's reply has been applied.
        Activity setting = open(info, R.id.infomanager_rl_couponsetting);
        waitFor("the coupon", () -> image(setting, R.id.couponsetting_iv_open) == switchIcon);
        return setting;
    }

    private JSONObject coupon() {
        // Each call makes a fresh request, so a read after saved returns what the save stored, not
        // what the screen holds.
        return get("/v1/merchant/store/activity/red/detail?token=" + token()).getJSONObject("data");
    }

    private JSONObject notice() {
        // The tests read reviewNotice, the text waiting for review, and reviewID from this object.
        return get("/v1/merchant/store/notice?token=" + token()).getJSONObject("data");
    }

    private static void saved(Activity couponInfo) {
        // Waiting for the screen to finish, after the toast, makes sure the save reply has been
        // handled before the caller reads the coupon back.
        clickForToast(couponInfo, R.id.couponinfo_tv_edit, "保存成功");
        waitFor("the coupon screen closed", couponInfo::isFinishing);
    }

    @Test
    public void couponSwitchTurnsItOffAndOn() {
        Activity setting = couponSetting(infoManager(), R.drawable.img_couponsetting_on);
        click(setting, R.id.couponsetting_iv_open);
        waitFor("switched off", () -> image(setting, R.id.couponsetting_iv_open) == R.drawable.img_couponsetting_off);
        // The switch state is stored as the string "0" or "1", not as a boolean.
        assertEquals("0", coupon().getString("is_start"));
        click(setting, R.id.couponsetting_iv_open);
        waitFor("switched on", () -> image(setting, R.id.couponsetting_iv_open) == R.drawable.img_couponsetting_on);
        assertEquals("1", coupon().getString("is_start"));
    }

    @Test
    public void couponEditedToAnAmountWithAShopVideoIsSavedAndShownAgain() {
        Activity info = infoManager();
        Activity edit = open(couponSetting(info, R.drawable.img_couponsetting_on), R.id.couponsetting_iv_info);
        // This title marks an existing coupon being opened; with no coupon the same screen says
        // 新建红包 instead.
        assertEquals("查看详情", text(edit, R.id.couponinfo_tv_title));
        // The amount is shown with two decimals while the server keeps it in hundredths: 8.8 typed
        // below is stored as 880 and shown again as 8.80.
        assertEquals("5.00", text(edit, R.id.couponinfo_et_price));
        assertEquals("双人超值套餐", text(edit, R.id.tv_bargain_meal));

        type(edit, R.id.couponinfo_et_price, "8.8");
        // Choosing the video option first, then tapping the video image, opens the list of the
        // shop's videos.
        click(edit, R.id.rl_video);
        Activity videos = open(edit, R.id.couponinfo_iv_video);
        waitFor("the shop videos", () -> rows(videos, R.id.shopvideolist_rv_lists) == 2);
        row(videos, R.id.shopvideolist_rv_lists, 0).performClick();
        // The delete icon becomes visible once a video is attached, which shows that the row tap
        // carried the choice back.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.couponinfo_iv_videodelete).getVisibility());
        saved(edit);
        assertEquals("880", coupon().getJSONObject("red").getString("money"));
        assertEquals("702", coupon().getJSONObject("video").getString("relate_id"));

        // Reopening from the hub makes the screen load the coupon again, so these checks see what
        // the server returns and not leftover field values.
        Activity again = open(couponSetting(info, R.drawable.img_couponsetting_on), R.id.couponsetting_iv_info);
        assertEquals("8.80", text(again, R.id.couponinfo_et_price));
        assertEquals(View.VISIBLE, again.findViewById(R.id.couponinfo_iv_videodelete).getVisibility());
        assertEquals(R.drawable.img_couponinfo_selected, image(again, R.id.iv_video_option));
    }

    @Test
    public void couponEditedToADiscountWithAPackageIsSavedAndShownAgain() {
        Activity info = infoManager();
        Activity edit = open(couponSetting(info, R.drawable.img_couponsetting_on), R.id.couponsetting_iv_info);
        // The second type switches the coupon from an amount to a discount, which shows the
        // discount field.
        click(edit, R.id.couponinfo_ll_type_second);
        type(edit, R.id.couponinfo_et_discount, "85");
        click(edit, R.id.rl_common_meal);
        // nextStarted captures the intent the screen started, so the test can inspect its extras
        // and launch the chooser itself.
        Intent request = nextStarted(edit);
        assertEquals("1", request.getStringExtra("is_bargain"));
        Activity packages = launch(request);
        waitFor("the ordinary packages", () -> rows(packages, R.id.recyclerView) == 1);
        row(packages, R.id.recyclerView, 0).performClick();
        ShadowActivity chooser = Shadows.shadowOf(packages);
        // This stands in for the chooser returning to the edit screen, delivering the row's result
        // as onActivityResult would.
        Shadows.shadowOf(edit).receiveResult(request, chooser.getResultCode(), chooser.getResultIntent());
        assertEquals("四人聚餐", text(edit, R.id.tv_common_meal));
        saved(edit);
        // Unlike the amount, the discount is stored exactly as typed, not scaled.
        assertEquals("85", coupon().getJSONObject("red").getString("discount"));
        assertEquals("202", coupon().getJSONObject("meal").getString("meal_id"));

        Activity again = open(couponSetting(info, R.drawable.img_couponsetting_on), R.id.couponsetting_iv_info);
        assertEquals("85", text(again, R.id.couponinfo_et_discount));
        assertEquals("四人聚餐", text(again, R.id.tv_common_meal));
        assertEquals(R.drawable.img_couponinfo_selected, image(again, R.id.iv_common_meal_option));
    }

    @Test
    public void submittedNoticeShowsAsUnderReview() {
        Activity info = infoManager();
        Activity announce = open(info, R.id.infomanager_rl_announce);
        // The label holds the fixed prefix 当前公告： followed by the current notice, so the wait
        // matches the whole string.
        waitFor("the notice", () -> "当前公告：本店新推出工作日午餐，欢迎品尝！".equals(text(announce, R.id.announce_tv_info)));
        type(announce, R.id.announce_et_msg, "本周一店休，周二照常营业。");
        clickForToast(announce, R.id.announce_tv_submit, "提交成功！");
        // A submitted notice goes into reviewNotice; the current notice is left as it was.
        assertEquals("本周一店休，周二照常营业。", notice().getString("reviewNotice"));

        Activity again = open(info, R.id.infomanager_rl_announce);
        waitFor("the pending notice", () -> "本周一店休，周二照常营业。".equals(text(again, R.id.announce_et_msg)));
        // While a notice is under review, the screen shows it in the input and disables the field.
        assertFalse(again.findViewById(R.id.announce_et_msg).isEnabled());
    }

    @Test
    public void noticeHistoryListsPastNoticesAndOneIsSubmittedAgain() {
        Activity announce = open(infoManager(), R.id.infomanager_rl_announce);
        // The prefix 当前公告： is five characters, so a length over five means the notice text itself
        // has arrived.
        waitFor("the notice", () -> text(announce, R.id.announce_tv_info).length() > 5);
        Activity history = open(announce, R.id.announce_tv_history);
        waitFor("the history", () -> rows(history, R.id.announcehistory_rv_lists) == 2);
        View first = row(history, R.id.announcehistory_rv_lists, 0);
        assertEquals("本店新推出工作日午餐，欢迎品尝！", text(first, R.id.announcehistory_item_tv_msg));
        // The expected date is now minus three days (3 × 86,400,000 ms), formatted in the JVM's
        // default zone, so the check does not depend on the day the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3 * 86400000L)),
                text(first, R.id.announcehistory_item_tv_time));

        // The use icon on a row copies that notice into the announce screen's input and closes the
        // history screen.
        row(history, R.id.announcehistory_rv_lists, 1).findViewById(R.id.announcehistory_item_iv_use).performClick();
        assertEquals(true, history.isFinishing());
        assertEquals("国庆期间正常营业，包厢请提前预订。", text(announce, R.id.announce_et_msg));
        // Submitting a reused notice expects a different toast from the one for a typed notice.
        clickForToast(announce, R.id.announce_tv_submit, "提交成功，等待后台审核");
        assertEquals("310", notice().getString("reviewID"));
        assertEquals("国庆期间正常营业，包厢请提前预订。", notice().getString("reviewNotice"));
    }

    @Test
    public void shopInfoShowsTheBusinessDetailsAndPictures() {
        Activity shop = open(infoManager(), R.id.infomanager_rl_shopinfo);
        // The loading view is hidden once the details have been filled in.
        waitFor("the business details", () -> shop.findViewById(R.id.shopinfo_ll_loading).getVisibility() == View.GONE);
        assertEquals("北京蜀香餐饮管理有限公司", text(shop, R.id.shopinfo_tv_shopname));
        assertEquals("李店长", text(shop, R.id.shopinfo_tv_username));
        assertEquals("2023-08-15 至 2029-08-14", text(shop, R.id.shopinfo_tv_contracttime));
        assertEquals("2019-03-01 至 2039-02-28", text(shop, R.id.shopinfo_tv_shoplicense));
        assertEquals("门店独立结算", text(shop, R.id.shopinfo_tv_moneyuser));
        assertEquals("T+1天", text(shop, R.id.shopinfo_tv_moneytype));
        assertEquals("6214830100002468", text(shop, R.id.shopinfo_tv_bankcode));
        // Each picture section is its own list; the counts are its rows.
        assertEquals(2, rows(shop, R.id.shopinfo_rv_cardpic));
        assertEquals(1, rows(shop, R.id.shopinfo_rv_documentpic));
        assertEquals(2, rows(shop, R.id.shopinfo_rv_contractpic));
    }

    @Test
    public void couponEditRefusesBadAmountsAndMissingChoices() {
        Activity edit = open(couponSetting(infoManager(), R.drawable.img_couponsetting_on), R.id.couponsetting_iv_info);
        // The checks run in the screen's order: empty amount, zero amount, then in discount mode
        // an empty discount, a discount of 100, and finally the video option with no video chosen.
        type(edit, R.id.couponinfo_et_price, "");
        clickForToast(edit, R.id.couponinfo_tv_edit, "请输入红包金额");
        type(edit, R.id.couponinfo_et_price, "0");
        clickForToast(edit, R.id.couponinfo_tv_edit, "请输入正确的红包金额");
        click(edit, R.id.couponinfo_ll_type_second);
        clickForToast(edit, R.id.couponinfo_tv_edit, "请输入折扣比例");
        type(edit, R.id.couponinfo_et_discount, "100");
        clickForToast(edit, R.id.couponinfo_tv_edit, "请输入正确的折扣比例");
        type(edit, R.id.couponinfo_et_discount, "90");
        click(edit, R.id.rl_video);
        clickForToast(edit, R.id.couponinfo_tv_edit, "请选择视频");
        // Every refusal leaves the stored coupon alone: still type 1 with 500, that is 5.00.
        assertEquals("1", coupon().getJSONObject("red").getString("type"));
        assertEquals("500", coupon().getJSONObject("red").getString("money"));
    }

    @Test
    public void withoutACouponTheSwitchIsRefusedAndANewOneIsCreated() {
        // Removing the coupon before any screen opens is what makes the following screens find
        // none.
        state().remove("coupon");
        Activity setting = open(infoManager(), R.id.infomanager_rl_couponsetting);
        // No wait on the switch image here, because with no coupon there is nothing to load into
        // it.
        clickForToast(setting, R.id.couponsetting_iv_open, "还没有配置红包信息");

        Activity edit = open(setting, R.id.couponsetting_iv_info);
        assertEquals("新建红包", text(edit, R.id.couponinfo_tv_title));
        type(edit, R.id.couponinfo_et_price, "6");
        // An amount alone is refused until a video or a package has been chosen to share.
        clickForToast(edit, R.id.couponinfo_tv_edit, "请选择分享内容");
        click(edit, R.id.rl_bargain_meal);
        Intent request = nextStarted(edit);
        Activity packages = launch(request);
        waitFor("the bargain packages", () -> rows(packages, R.id.recyclerView) == 2);
        // The second of the two bargain packages is picked.
        row(packages, R.id.recyclerView, 1).performClick();
        Shadows.shadowOf(edit).receiveResult(request, Shadows.shadowOf(packages).getResultCode(),
                Shadows.shadowOf(packages).getResultIntent());
        assertEquals("工作日午餐", text(edit, R.id.tv_bargain_meal));
        saved(edit);
        JSONObject coupon = coupon();
        // A newly created coupon is stored switched off, with the share limit set and 6 stored as
        // 600.
        assertEquals("0", coupon.getString("is_start"));
        assertEquals("1", coupon.getString("use_share_limit"));
        assertEquals("600", coupon.getJSONObject("red").getString("money"));
        assertEquals("203", coupon.getJSONObject("meal").getString("meal_id"));
    }

    @Test
    public void noticeRefusesEmptyTextAndASecondSubmitUnderReview() {
        Activity announce = open(infoManager(), R.id.infomanager_rl_announce);
        waitFor("the notice", () -> text(announce, R.id.announce_tv_info).length() > 5);
        // An empty input is refused before anything is sent.
        clickForToast(announce, R.id.announce_tv_submit, "请输入公告内容");
        type(announce, R.id.announce_et_msg, "新到鲜活江团");
        clickForToast(announce, R.id.announce_tv_submit, "提交成功！");
        assertFalse(announce.findViewById(R.id.announce_et_msg).isEnabled());
        // A second submit while the first is under review is refused, and the disabled field shows
        // why.
        clickForToast(announce, R.id.announce_tv_submit, "当前公告正在审核中");
        // The history list shows two entries before any submit, so three means the accepted submit
        // was recorded and the refused one was not.
        assertEquals(3, get("/v1/merchant/store/notice/history?token=" + token()).getJSONArray("data").size());
    }

    @Test
    public void noticeHistoryPulledOfflineEndsTheRefresh() {
        Activity history = open(open(infoManager(), R.id.infomanager_rl_announce), R.id.announce_tv_history);
        waitFor("the history", () -> rows(history, R.id.announcehistory_rv_lists) == 2);
        // ShadowToast.reset clears earlier toasts, so the latest toast read afterwards comes from
        // this refresh.
        offline();
        ShadowToast.reset();
        // Dragging the refresh layout down by 3000 starts a pull-to-refresh while the network is
        // off.
        drag(history, R.id.announcehistory_srl_lists, 3000);
        assertEquals(ConstantUtil.NET_NOT_CONNECTED, ShadowToast.getTextOfLatestToast());
        // The refresh indicator has to be stopped after the failure, or the list would keep
        // spinning.
        assertFalse(((SwipeRefreshLayout) history.findViewById(R.id.announcehistory_srl_lists)).isRefreshing());
    }

    @Test
    public void tokenErrorsOnMarketingScreensLeadToLogin() {
        Activity info = infoManager();
        // The token is replaced after the hub has opened, so each marketing screen's first request
        // carries the expired token.
        prefs().edit().putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        for (int entry : new int[] {R.id.infomanager_rl_couponsetting, R.id.infomanager_rl_announce, R.id.infomanager_rl_shopinfo}) {
            Activity screen = open(info, entry);
            assertOpensLogin(screen);
        }
    }
}
