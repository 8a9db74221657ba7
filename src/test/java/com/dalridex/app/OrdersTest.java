/*
 * Robolectric tests for the order manager's three tabs (unfinished, finished, refund), an order's
 * detail and dish screens, and the refund flow, run against a seeded test server. openOrders()
 * logs in, opens the manager from the Me tab and waits until all three tab lists have loaded;
 * detail() and back() move between a detail screen and the manager by driving the manager's
 * ActivityController through stop and restart, after which the tabs reload. Tests change the
 * server's orders directly under its lock, or through a token of their own so that the app's
 * session is untouched, and then compare the row texts gathered by shown(), names() and screen().
 */
package com.dalridex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.DishInfoActivity;
import com.dalridex.app.activity.OrderInfoActivity;
import com.dalridex.app.activity.OrderManagerActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.utils.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Orders, from the Me tab's order manager: the three tabs, an order's detail and its dishes, and
 * the refund of a prepaid order, against the server stand-in's seeded orders.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestSupport {

    /**
     * Tab positions, used both as the TabLayout tab and as the FragmentPagerAdapter item of the
     * same page.
     */
    private static final int UNFINISHED = 0;
    private static final int FINISHED = 1;
    private static final int REFUND = 2;

    @Test
    public void theThreeTabsListTheOrdersOfTheirStateAndAPullRefreshesThem() {
        OrderManagerActivity orders = openOrders().get();
        // Rows dated after today show the date without its year: substring(5) drops the first five
        // characters, the year and its dash.
        assertEquals(Arrays.asList("12:00 冯女士 实付： ￥142.00 今天 12:00 2人 大厅 双人超值套餐",
                "18:00 郑先生 今天 18:30 4人 包厢", "19:00 陈经理 " + day(1).substring(5) + " 19:00 8人 包厢"),
                shown(orders, UNFINISHED));
        assertEquals(Arrays.asList("蒋先生 实付： ￥76.00 今天 11:00 2人 大厅 工作日午餐",
                "褚先生 实付： ￥168.00 " + day(-1).substring(5) + " 12:30 4人 座位不限 四人聚餐",
                "卫女士 实付： ￥56.00 " + day(-2).substring(5) + " 12:00 2人 大厅"), shown(orders, FINISHED));
        assertEquals(Arrays.asList("沈女士 " + day(-3).substring(5) + " 18:00 3人 座位不限 三人小聚",
                "韩先生 " + day(-5).substring(5) + " 12:00 1人 大厅 工作日午餐"), shown(orders, REFUND));

        // refunded elsewhere meanwhile: a prepaid finished order and a prepaid unfinished one
        refundElsewhere("1006");
        refundElsewhere("1002");
        for (int tab = 0; tab < 3; tab++) {
            // A list's parent is its SwipeRefreshLayout, which is the view that takes the pull.
            pullDown((View) list(orders, tab).getParent());
        }
        // The counts trace the two refunds: unfinished goes from 3 to 2 without order 1002,
        // finished from 3 to 2 without order 1006, and refund from 2 to 4.
        waitFor("the refreshed tabs", () -> count(orders, REFUND) == 4 && count(orders, FINISHED) == 2
                && count(orders, UNFINISHED) == 2);
        assertEquals(Arrays.asList("郑先生", "陈经理"), names(orders, UNFINISHED));
        assertEquals(Arrays.asList("褚先生", "卫女士"), names(orders, FINISHED));
        assertEquals(Arrays.asList("冯女士", "蒋先生", "沈女士", "韩先生"), names(orders, REFUND));
    }

    @Test
    public void theFinishedAndRefundTabsLoadTheNextPageAtTheListsEnd() {
        // 20 copies each of a finished and a refund order, all dated in 2000, so they sort after
        // every seeded order.
        addOrders("1005", 20);
        addOrders("1007", 20);
        OrderManagerActivity orders = openOrders().get();
        // The first page holds 20 rows; for the finished tab that is the 3 seeded orders and 17
        // copies.
        assertEquals(20, count(orders, FINISHED));
        assertEquals(20, count(orders, REFUND));

        scrollToEnd(list(orders, FINISHED));
        // The second page brings the remaining copies: 3 + 20 = 23 rows here, and 2 + 20 = 22 for
        // the refund tab.
        waitFor("the finished tab's second page", () -> count(orders, FINISHED) == 23);
        scrollToEnd(list(orders, REFUND));
        waitFor("the refund tab's second page", () -> count(orders, REFUND) == 22);
        List<String> finished = names(orders, FINISHED);
        assertEquals(Arrays.asList("蒋先生", "褚先生", "卫女士", "客人1005-0"), finished.subList(0, 4));
        // Row 22 is the last one, copy 19, whose updateAt second of 40 is the oldest that
        // addOrders gives.
        assertEquals("客人1005-19", finished.get(22));
        assertEquals("客人1007-19", names(orders, REFUND).get(21));
    }

    @Test
    public void theUnfinishedTabOrdersByDayThenHourWithAHeaderForEachDaysHour() {
        // The server's state is edited under the server's lock, the same one addOrders holds.
        synchronized (server) {
            JSONArray orders = state().getJSONArray("orders");
            for (int i = 0; i < orders.size(); i++) {
                if ("1003".equals(orders.getJSONObject(i).getString("id"))) {
                    // Order 1003 moves from 19:00 to 18:00 on the next day, so two rows show 18:00
                    // on different days and each still gets its own header.
                    orders.getJSONObject(i).getJSONObject("requirements").put("subscribeTime", day(1) + " 18:00:00");
                }
            }
        }
        OrderManagerActivity orders = openOrders().get();
        assertEquals(Arrays.asList("12:00 冯女士 实付： ￥142.00 今天 12:00 2人 大厅 双人超值套餐",
                "18:00 郑先生 今天 18:30 4人 包厢", "18:00 陈经理 " + day(1).substring(5) + " 18:00 8人 包厢"),
                shown(orders, UNFINISHED));
    }

    @Test
    public void anOrdersDetailShowsItsStateAndItsDishes() {
        // The controller is kept rather than the activity, so detail() and back() can drive the
        // manager's lifecycle.
        ActivityController<OrderManagerActivity> orders = openOrders();

        OrderInfoActivity unfinished = detail(orders, UNFINISHED, 1);
        // screen() joins every visible text with one space, so labels and values alternate in the
        // expected string.
        assertEquals("订单详情 预订时间 " + day(0) + " 18:30 人数 4人 座位 包厢 姓名 郑先生 电话 13922220001 备注 需要儿童座椅"
                + " 订单号 DD2001100100001 下单时间 " + day(-1) + " 15:20:00", screen(unfinished));
        back(orders);

        OrderInfoActivity prepaid = detail(orders, FINISHED, 1);
        assertEquals("订单详情 预订时间 " + day(-1) + " 12:30 人数 4人 座位 座位不限 姓名 褚先生 电话 13922220004"
                + " 订单号 DD2001100400004 下单时间 " + day(-2) + " 20:00:00 查看菜品 > ￥168.00"
                + " 发票抬头： 北京某某科技有限公司 税号： 91110105MA01ABCD2X 实付金额： 168.00元"
                + " 支付时间： " + day(-1) + " 11:00:00 退款", screen(prepaid));
        DishInfoActivity dishes = open(prepaid, R.id.orderinfo_rl_dishlist);
        assertEquals("菜品详情 水煮鱼 x1 ￥68.00 宫保鸡丁 x1 ￥38.00 麻婆豆腐 x1 ￥22.00 夫妻肺片 x1 ￥32.00"
                + " 米饭 x4 ￥8.00 备注 四人份，含米饭", screen(dishes));
        back(orders);

        OrderInfoActivity refunded = detail(orders, REFUND, 0);
        // Only the end is compared; the first argument gives the whole screen text as the failure
        // message.
        assertTrue(screen(refunded), screen(refunded).endsWith(" 姓名 沈女士 电话 13922220007 订单号 DD2001100700007"
                + " 下单时间 " + day(-4) + " 10:00:00 查看菜品 > ￥88.00 发票： 不需要发票 实付金额： 88.00元"
                + " 支付时间： " + day(-4) + " 10:05:00 退款成功 ￥88.00"));
    }

    @Test
    public void aPrepaidFinishedOrderIsRefundedAfterTheConfirmDialog() {
        ActivityController<OrderManagerActivity> orders = openOrders();
        OrderInfoActivity detail = detail(orders, FINISHED, 1);
        click(detail, R.id.orderinfo_tv_refund);
        clickIn(dialog(), R.id.refund_dialog_tv_positive);
        // The detail closes only after the server accepts the refund, and the confirm dialog is
        // gone by then.
        waitFor("the detail to close", detail::isFinishing);
        assertFalse(dialog().isShowing());

        back(orders);
        waitFor("the tabs to reload", () -> count(orders.get(), REFUND) == 3 && count(orders.get(), FINISHED) == 2);
        assertEquals(Arrays.asList("褚先生", "沈女士", "韩先生"), names(orders.get(), REFUND));
        assertEquals(Arrays.asList("蒋先生", "卫女士"), names(orders.get(), FINISHED));
        // The server's status for order 1004 changes from "8", which the tests whose refund fails
        // find unchanged, to "9".
        assertEquals("9", order("1004").getString("status"));
    }

    @Test
    public void onlyAPrepaidFinishedOrderOffersARefundAndARefusedOneStays() {
        ActivityController<OrderManagerActivity> orders = openOrders();
        // The finished order at position 2 shows no refund view: its screen ends at the pay time.
        OrderInfoActivity notPrepaid = detail(orders, FINISHED, 2);
        assertTrue(screen(notPrepaid), screen(notPrepaid).endsWith(" 下单时间 " + day(-3) + " 17:00:00"
                + " 发票： 不需要发票 实付金额： 56.00元 支付时间： " + day(-2) + " 13:40:00"));
        back(orders);
        // Refund tab position 1 is an order whose refund failed; it stays in that tab with its
        // failed label.
        OrderInfoActivity failed = detail(orders, REFUND, 1);
        assertTrue(screen(failed), screen(failed).endsWith(" 查看菜品 > ￥30.00 发票： 不需要发票 实付金额： 30.00元"
                + " 支付时间： " + day(-6) + " 11:02:00 退款失败"));
        back(orders);

        OrderInfoActivity detail = detail(orders, FINISHED, 0);
        click(detail, R.id.orderinfo_tv_refund);
        // Cancel leaves the order as it is; it is then refunded through the server, so the next
        // confirmed refund is refused with a toast and the detail stays open.
        clickIn(dialog(), R.id.refund_dialog_tv_cancel);
        assertFalse(dialog().isShowing());
        refundElsewhere("1006");
        click(detail, R.id.orderinfo_tv_refund);
        clickIn(dialog(), R.id.refund_dialog_tv_positive);
        waitForToast("该订单不能退款");
        assertFalse(detail.isFinishing());
        back(orders);
        waitFor("the tabs to reload", () -> count(orders.get(), REFUND) == 3 && count(orders.get(), FINISHED) == 2);
        // After the reload, the refused order heads the refund tab, waiting for its refund.
        assertTrue(screen(detail(orders, REFUND, 0)).endsWith(" 实付金额： 76.00元 支付时间： " + day(0) + " 08:30:00 等待退款"));
    }

    @Test
    public void anExpiredSessionLeadsToLoginFromTheListsTheDetailAndTheRefund() {
        ActivityController<OrderManagerActivity> orders = openOrders();
        OrderInfoActivity detail = detail(orders, FINISHED, 1);
        // Clearing the server's tokens makes the app's saved token fail on every request from here
        // on.
        expireSessions();
        click(detail, R.id.orderinfo_tv_refund);
        clickIn(dialog(), R.id.refund_dialog_tv_positive);
        waitForToast("登录已失效，请重新登录");
        assertOpensLogin(detail);
        // The refund was refused, so the order's status is unchanged.
        assertEquals("8", order("1004").getString("status"));

        back(orders);  // each tab reloads
        for (int tab = 0; tab < 3; tab++) {
            // One login screen is expected for each of the three tabs' reloads.
            assertOpensLogin(orders.get());
        }
        // A row click still opens the detail, whose own load then leads to login.
        rowAt(list(orders.get(), FINISHED), 0).performClick();
        OrderInfoActivity other = launch(nextStarted(orders.get()));
        assertOpensLogin(other);
    }

    @Test
    public void aTokenErrorOnAPullOrALoadMoreOfTheFinishedAndRefundTabsEndsIt() {
        ActivityController<OrderManagerActivity> orders = openOrders();
        expireSessions();
        // Only the finished and refund tabs are pulled down and pushed past their end here.
        for (int tab = FINISHED; tab <= REFUND; tab++) {
            pullDown((View) list(orders.get(), tab).getParent());
            assertOpensLogin(orders.get());
            // After the token error, the refresh indicator is stopped instead of being left
            // spinning.
            assertFalse(((SwipeRefreshLayout) list(orders.get(), tab).getParent()).isRefreshing());
            pullUp(list(orders.get(), tab));
            assertOpensLogin(orders.get());
        }

        // the session holds again and a prepaid order was refunded meanwhile: the tabs reload page 1
        sessions().add(token());
        refundElsewhere("1006");
        // The manager is stopped first, so back()'s restart follows a stop as in the platform
        // lifecycle.
        orders.pause().stop();
        back(orders);
        waitFor("the tabs to reload", () -> count(orders.get(), REFUND) == 3 && count(orders.get(), FINISHED) == 2);
        assertEquals(Arrays.asList("褚先生", "卫女士"), names(orders.get(), FINISHED));
        assertEquals(Arrays.asList("蒋先生", "沈女士", "韩先生"), names(orders.get(), REFUND));
    }

    @Test
    public void aLoginAfterATokenErrorIsUsedWhenTheTabsReload() {
        ActivityController<OrderManagerActivity> orders = openOrders();
        expireSessions();
        orders.pause().stop();
        back(orders);
        for (int tab = 0; tab < 3; tab++) {
            assertOpensLogin(orders.get());
        }

        // The new token is written to the preferences; the reload below succeeds only if the tabs
        // read it there rather than keep the old one.
        loginAndSaveToken();  // as the login screen does
        refundElsewhere("1006");
        orders.pause().stop();
        back(orders);
        waitFor("the tabs to reload", () -> count(orders.get(), REFUND) == 3 && count(orders.get(), FINISHED) == 2);
        assertEquals(Arrays.asList("褚先生", "卫女士"), names(orders.get(), FINISHED));
    }

    @Test
    public void withoutANetworkTheRefundIsNotAskedAndTheTabsShowNoOrders() {
        ActivityController<OrderManagerActivity> orders = openOrders();
        OrderInfoActivity detail = detail(orders, FINISHED, 1);
        offline();
        click(detail, R.id.orderinfo_tv_refund);
        clickIn(dialog(), R.id.refund_dialog_tv_positive);
        waitForToast(ConstantUtil.NET_NOT_CONNECTED);
        assertFalse(detail.isFinishing());
        assertEquals("8", order("1004").getString("status"));

        back(orders);  // each tab would reload: it shows no orders instead
        for (int tab = 0; tab < 3; tab++) {
            // The list's grandparent is the tab page's root, which holds both the list and its
            // empty note.
            View page = (View) list(orders.get(), tab).getParent().getParent();
            assertEquals(View.GONE, page.findViewById(R.id.fragment_ordermanager_rv_lists).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_ordermanager_tv_none).getVisibility());
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The Me tab's order manager, its middle tab shown so that all three tabs load. The main screen
     * is then let go, as the system may do: its polls of the home lists would mix their own toasts
     * and login screens with those of the orders.
     */
    private ActivityController<OrderManagerActivity> openOrders() {
        loginAndSaveToken();
        ActivityController<TabMainActivity> main = start(new Intent(app(), TabMainActivity.class));
        click(main.get(), R.id.tabmain_rl_user);
        click(main.get(), R.id.fragment_user_ll_ordermanager);
        ActivityController<OrderManagerActivity> orders = start(nextStarted(main.get()));
        main.pause().stop().destroy();
        ((TabLayout) orders.get().findViewById(R.id.ordermanager_tl_tabs)).getTabAt(FINISHED).select();
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = list(orders.get(), tab);
            // The loading view sits in the same page root as the list, two levels up.
            View loading = ((View) list.getParent().getParent()).findViewById(R.id.fragment_ordermanager_ll_loading);
            waitFor("tab " + tab + " to load", () -> loading.getVisibility() == View.GONE);
        }
        return orders;
    }

    /** Opens the order of a tab's row, the order manager going to the background. */
    private static OrderInfoActivity detail(ActivityController<OrderManagerActivity> orders, int tab, int position) {
        rowAt(list(orders.get(), tab), position).performClick();
        OrderInfoActivity detail = launch(nextStarted(orders.get()));
        // The manager is paused and stopped as if the detail covered it, so back() can restart it.
        orders.pause().stop();
        // A non-empty order number marks the detail as loaded.
        waitFor("the order's detail", () -> text(detail, R.id.orderinfo_tv_ordernum).length() > 0);
        return detail;
    }

    /** Back on the order manager from a screen it opened. */
    private static void back(ActivityController<OrderManagerActivity> orders) {
        orders.restart().resume();
        idle();
    }

    private static RecyclerView list(OrderManagerActivity orders, int tab) {
        ViewPager pager = orders.findViewById(R.id.ordermanager_vp_pager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page.findViewById(R.id.fragment_ordermanager_rv_lists);
    }

    private static int count(OrderManagerActivity orders, int tab) {
        return list(orders, tab).getAdapter().getItemCount();
    }

    /** The view of a tab's row, scrolled into a phone-sized list. */
    private static View rowAt(RecyclerView list, int position) {
        // The first layout gives the list a size so it can scroll; the second binds the row at the
        // new position, without which findViewHolderForAdapterPosition finds no holder.
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row of a tab as shown: its visible texts. */
    private static List<String> shown(OrderManagerActivity orders, int tab) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < count(orders, tab); i++) {
            // trim() removes the trailing space that texts() leaves after the last text.
            shown.add(texts(rowAt(list(orders, tab), i)).trim());
        }
        return shown;
    }

    /** The customer's name on each row of a tab. */
    private static List<String> names(OrderManagerActivity orders, int tab) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(orders, tab); i++) {
            View row = rowAt(list(orders, tab), i);
            // Unfinished rows use their own layout, with a different id for the name.
            TextView name = row.findViewById(tab == UNFINISHED ? R.id.ordermanager_unpay_item_tv_name
                    : R.id.ordermanager_pay_item_tv_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static String screen(Activity activity) {
        layout(activity.getWindow().getDecorView());
        return texts(activity.getWindow().getDecorView()).trim();
    }

    private static void layout(View v) {
        // Exact 1080 by 1920 specs give every view a phone-sized layout before its texts are read.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The visible, non-blank texts under the view, in layout order. */
    private static String texts(View v) {
        // An invisible or gone view returns nothing, so none of its children's texts appear
        // either.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString().trim();
            // Each non-blank text ends with one space, so a whole screen reads as single-spaced
            // words and blank views add nothing.
            return text.isEmpty() ? "" : text + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** A finger pushing the list up past its end, as for the next page. */
    private static void pullUp(RecyclerView list) {
        layout(list);
        View target = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 900 and moves up to y 500, 400 pixels, over 200 ms of event
        // time, sent to the refresh layout that holds the list.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 900, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 500, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, 500, 0));
        idle();
    }

    /** The list flung to its end. */
    private static void scrollToEnd(RecyclerView list) {
        layout(list);
        // 100000 pixels is more than any of these lists can scroll, so scrollBy stops at the end.
        list.scrollBy(0, 100000);
        idle();
    }

    private void refundElsewhere(String orderId) {
        // Code 0 means the server took the refund; otherwise the whole reply becomes the failure
        // message.
        JSONObject reply = post("/v1/merchant/order/refund", "token", ownToken(), "orderID", orderId);
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
    }

    /** A session of the test's own, the app's left as it is. */
    private String ownToken() {
        // Each call logs in afresh, so the token the app saved in the preferences stays as it is.
        return post("/v1/merchant/user/login", "mobile", ACCOUNT, "password", PASSWORD).getJSONObject("data").getString("token");
    }

    private JSONObject order(String orderId) {
        // A fresh token of the test's own is used, so the read works even after expireSessions()
        // has ended the app's session.
        return get("/v1/merchant/order/detail?token=" + ownToken() + "&orderID=" + orderId).getJSONObject("data");
    }

    /** Copies of a seeded order in the stand-in, older than every seeded one, named 客人<id>-<n>. */
    private void addOrders(String modelId, int count) {
        synchronized (server) {
            JSONArray orders = state().getJSONArray("orders");
            JSONObject model = null;
            for (int i = 0; i < orders.size(); i++) {
                if (modelId.equals(orders.getJSONObject(i).getString("id"))) {
                    model = orders.getJSONObject(i);
                }
            }
            for (int i = 0; i < count; i++) {
                // The round trip through JSON text makes a separate copy, so the edits below leave
                // the model as it is; if no order has modelId, model stays null and this line
                // throws.
                JSONObject copy = JSON.parseObject(model.toJSONString());
                // The ids are modelId, then "0", then 10 to 29: for 1005 they run from 1005010 to
                // 1005029.
                copy.put("id", modelId + "0" + (10 + i));
                // The seconds count down from 59 to 40, so copy 0 is the newest copy and copy 19
                // the oldest.
                copy.put("updateAt", String.format("2000-01-01 00:00:%02d", 59 - i));
                copy.getJSONObject("companyusers").put("userName", "客人" + modelId + "-" + i);
                orders.add(copy);
            }
        }
    }

    /** Ends every session on the stand-in, as when the token expires. */
    private void expireSessions() {
        sessions().clear();
    }

    @SuppressWarnings("unchecked")
    private Set<String> sessions() {
        // The tests change which sessions the server accepts by clearing this set or adding to it.
        return (Set<String>) field(server, "tokens");
    }
}
