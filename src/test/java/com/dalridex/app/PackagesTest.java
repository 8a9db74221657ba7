/*
 * Robolectric tests for the package screens reached from the info manager and the Me tab: the
 * list's switches and share, the add form and its checks, a package's details, code verification,
 * and loads that fail when offline, out of reach or logged out. Helpers such as packageList(),
 * addPackageScreen() and verifyScreen() open the screens; the tests act on rows and fields and
 * then read the results back from the seeded server with meal(), addedMeal() and mealCount(). Some
 * tests swap the network with offline() and online(), or point OkhttpUtil's server property at an
 * unreachable address, so where those calls fall around a launch or a pull decides which requests
 * fail.
 */
package com.dalridex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.PackageChooseListActivity;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Packages: the list with its switches and share, adding one, its details, and verifying a code
 * from the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest extends AppTestSupport {

    private Activity packageList() {
        // The list is opened from the info manager, and the wait for at least one row means
        // callers start with the first page shown.
        Activity list = open(infoManager(), R.id.infomanager_rl_packagesetting);
        waitFor("the package list", () -> rows(list, R.id.packagesetting_rv_lists) > 0);
        return list;
    }

    private JSONObject meal(String id) {
        // Reads a package straight from the server with the app's saved token.
        return get("/v1/merchant/meal/detail?token=" + token() + "&meal_id=" + id).getJSONObject("data");
    }

    /** The details of the package added last (listed second, after the one set on top). */
    private JSONObject addedMeal() {
        // Index 1 relies on the package that was set on top being listed first, ahead of the one
        // just added.
        return meal(get("/v1/merchant/meal/list?token=" + token()).getJSONObject("data")
                .getJSONArray("data").getJSONObject(1).getString("id"));
    }

    private int mealCount() {
        return get("/v1/merchant/meal/list?token=" + token()).getJSONObject("data").getJSONArray("data").size();
    }

    private static void clickRow(Activity activity, int list, int position, int id) {
        View row = row(activity, list, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    private static String rowText(Activity activity, int list, int position, int id) {
        return text(row(activity, list, position), id);
    }

    /** A field of a dish row in a full-height ListView, laid out as the screen shows it. */
    private static TextView listField(Activity activity, int list, int position, int id) {
        ListView listView = activity.findViewById(list);
        // An unspecified height lets the ListView lay out every row at once, so
        // getChildAt(position) finds rows past the first screen.
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        listView.layout(0, 0, 1080, listView.getMeasuredHeight());
        // The child index equals the position here because the list is laid out from its first
        // row.
        return listView.getChildAt(position).findViewById(id);
    }

    private static void typeDish(Activity add, int position, String name, String num, String price) {
        listField(add, R.id.addpackage_lv_lists, position, R.id.addpackage_item_et_dishname).setText(name);
        listField(add, R.id.addpackage_lv_lists, position, R.id.addpackage_item_et_dishnum).setText(num);
        listField(add, R.id.addpackage_lv_lists, position, R.id.addpackage_item_et_dishprice).setText(price);
    }

    private Activity addPackageScreen(Activity list) {
        // The add button first shows a dialog; only its positive view leads on to the add screen.
        click(list, R.id.packagesetting_tv_add);
        clickIn(dialog(), R.id.dialog_packageadd_tv_positive);
        return launch(nextStarted(list));
    }

    /** The Me tab's code verification screen. */
    private static Activity verifyScreen(Activity main) {
        click(main, R.id.tabmain_rl_user);
        return open(main, R.id.fragment_user_ll_packageinfo);
    }

    /** Types the code and presses the keyboard's search key. */
    private static void search(Activity verify, String code) {
        // Reset so that the toast seen afterwards is this search's.
        ShadowToast.reset();
        type(verify, R.id.packageverify_et_search, code);
        ((TextView) verify.findViewById(R.id.packageverify_et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The network as it is now, to give back after offline(). */
    private static NetworkInfo network() {
        // Saved before offline() so that online() can put the same network back.
        return ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    private static void online(NetworkInfo network) {
        Shadows.shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** A pull that fails (the server out of reach) ends the refresh and leaves no stale row on screen. */
    private static void failedPullShowsNoRows(Activity activity, int layout, int list) {
        // Requests now go to port 1 of the local host, where the pull is meant to fail; the
        // property stays set until the caller puts the server URL back.
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
        pullDown(activity.findViewById(layout));
        waitFor("the failed refresh ended", () -> !((SwipeRefreshLayout) activity.findViewById(layout)).isRefreshing());
        // A child count of 0 checks that the row views themselves are gone, not just the adapter's
        // count.
        waitFor("the stale rows gone", () -> ((RecyclerView) activity.findViewById(list)).getChildCount() == 0);
    }

    @Test
    public void packageListSwitchesChangeTheStandInsPackage() {
        Activity list = packageList();
        assertEquals(3, rows(list, R.id.packagesetting_rv_lists));
        assertEquals("双人超值套餐", rowText(list, R.id.packagesetting_rv_lists, 0, R.id.packagelist_item_tv_name));
        assertEquals("(砍价套餐)", rowText(list, R.id.packagesetting_rv_lists, 0, R.id.packagelist_item_tv_desc));

        // 工作日午餐 (second, off) is put on sale; 四人聚餐 (third) is put on top and moves first
        clickRow(list, R.id.packagesetting_rv_lists, 1, R.id.packagelist_item_iv_open);
        waitFor("meal 203 on sale", () -> "0".equals(meal("203").getString("status")));
        clickRow(list, R.id.packagesetting_rv_lists, 2, R.id.packagelist_item_iv_top);
        waitFor("meal 202 on top", () -> "1".equals(meal("202").getString("is_top")));
        waitFor("the list reloaded", () -> rows(list, R.id.packagesetting_rv_lists) == 3
                && "四人聚餐".equals(rowText(list, R.id.packagesetting_rv_lists, 0, R.id.packagelist_item_tv_name)));
    }

    @Test
    public void shareHandsThePackageLinkToTheShareChooser() {
        Activity list = packageList();
        // the share reads the store's info, asked for alongside the list
        waitForFields(list, "storeInfoItem");
        clickRow(list, R.id.packagesetting_rv_lists, 2, R.id.packagelist_item_iv_share);
        // The share opens a popup menu whose targets each build a share intent.
        PopupWindow menu = Shadows.shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.sharevideo_ll_weixin).performClick();

        Intent chooser = nextStarted(list);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; the text is that inner intent's
        // EXTRA_TEXT, a title line followed by the package's link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // the public link carries the package, not the owner's login token
        assertEquals("四人聚餐，只要 168 元\nhttps://wapv2.example/store/bargain/index?meal_id=202", text);

        // a package without a share title is shared under the store's name, here to Moments
        clickRow(list, R.id.packagesetting_rv_lists, 0, R.id.packagelist_item_iv_share);
        Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.sharevideo_ll_weixincircle).performClick();
        text = ((Intent) nextStarted(list).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // With no share title of its own, the package is shared under the store name followed by a
        // fixed line.
        assertEquals("蜀香小馆（望京店）众多套餐，等你来砍价！\nhttps://wapv2.example/store/bargain/index?meal_id=201", text);
    }

    @Test
    public void addedPackageIsSavedWithItsDishesAndListed() {
        Activity list = packageList();
        Activity add = addPackageScreen(list);
        type(add, R.id.addpackage_et_title, "周末三人餐");
        typeDish(add, 0, "水煮鱼", "1", "68.5");
        click(add, R.id.addpackage_rl_add);
        // The first dish is 68.5 × 1 and the second 2 × 3, so the total is 68.50 + 6.00 = 74.50.
        typeDish(add, 1, "米饭", "3", "2");
        assertEquals("74.50 元", text(add, R.id.addpackage_tv_pricecount));
        type(add, R.id.addpackage_et_minprice, "50");
        type(add, R.id.addpackage_et_pricenum, "8");
        click(add, R.id.addpackage_tv_save);

        waitFor("the add screen closed", add::isFinishing);
        waitFor("the new package listed", () -> rows(list, R.id.packagesetting_rv_lists) == 4);
        assertEquals("周末三人餐", rowText(list, R.id.packagesetting_rv_lists, 1, R.id.packagelist_item_tv_name));
        JSONObject meal = addedMeal();
        // Prices are stored in fen: 74.50 → 7450, the minimum 50 → 5000, and the dishes 68.5 →
        // 6850 and 2 → 200.
        assertEquals("7450", meal.getString("price"));
        assertEquals("5000", meal.getString("min_price"));
        assertEquals("8", meal.getString("bargain_num"));
        // The bargaining switch is left as the form opens it, which saves is_bargain as "0";
        // addPackageRefusesIncompleteFormsAndCapsTheDishes turns it off to get an ordinary
        // package.
        assertEquals("0", meal.getString("is_bargain"));
        StringBuilder dishes = new StringBuilder();
        for (Object dish : meal.getJSONArray("content")) {
            JSONObject d = (JSONObject) dish;
            dishes.append(d.getString("title")).append(" x").append(d.getString("num")).append(" ").append(d.getString("price")).append(";");
        }
        assertEquals("水煮鱼 x1 6850;米饭 x3 200;", dishes.toString());
    }

    @Test
    public void addedPackageKeepsEveryFenOfItsPrices() {
        Activity list = packageList();
        Activity add = addPackageScreen(list);
        type(add, R.id.addpackage_et_title, "凉面套餐");
        typeDish(add, 0, "凉面", "3", "4.35");
        // 3 × 4.35 = 13.05, shown with two decimals.
        assertEquals("13.05 元", text(add, R.id.addpackage_tv_pricecount));
        type(add, R.id.addpackage_et_minprice, "19.99");
        type(add, R.id.addpackage_et_pricenum, "5");
        click(add, R.id.addpackage_tv_save);

        waitFor("the new package listed", () -> rows(list, R.id.packagesetting_rv_lists) == 4);
        JSONObject meal = addedMeal();
        assertEquals("1305", meal.getString("price"));
        assertEquals("1999", meal.getString("min_price"));
        // In double arithmetic 4.35 × 100 is just under 435, so a truncating conversion would
        // store 434; the expected 435, 1305 and 1999 need every fen kept.
        assertEquals("435", meal.getJSONArray("content").getJSONObject(0).getString("price"));
    }

    @Test
    public void packageDetailsShowItsFiguresAndDishes() {
        Activity list = packageList();
        clickRow(list, R.id.packagesetting_rv_lists, 0, 0);
        Activity info = launch(nextStarted(list));
        // The details arrive from the server, so the test waits for the name first.
        waitFor("the details", () -> "双人超值套餐".equals(text(info, R.id.packageinfo_tv_pacakgename)));
        assertEquals("￥142.00", text(info, R.id.packageinfo_tv_pricecount));
        assertEquals("￥99.00", text(info, R.id.packageinfo_tv_minprice));
        assertEquals("10次", text(info, R.id.packageinfo_tv_pricenum));
        assertEquals("2人", text(info, R.id.packageinfo_tv_peoplenum));
        assertEquals("2次", text(info, R.id.packageinfo_tv_paynum));
        assertEquals("￥211.00", text(info, R.id.packageinfo_tv_paycount));
        // The adapter's count checks all four dishes, while listField lays them out to read the
        // second one.
        assertEquals(4, ((ListView) info.findViewById(R.id.packageinfo_lv_lists)).getAdapter().getCount());
        assertEquals("辣子鸡", listField(info, R.id.packageinfo_lv_lists, 1, R.id.packageinfo_item_tv_dishname).getText().toString());
    }

    @Test
    public void verifiedCodeOpensItsOrderWhichIsMarkedUsed() {
        Activity verify = verifyScreen(mainScreen());
        search(verify, "82716354");
        // The info row appears only after the server has found the code.
        waitFor("the code's order", () -> verify.findViewById(R.id.packageverify_ll_info).getVisibility() == View.VISIBLE);
        assertEquals("双人超值套餐", text(verify, R.id.packageverify_tv_infoname));
        Activity order = open(verify, R.id.packageverify_ll_info);
        waitFor("the order", () -> "99.00 元".equals(text(order, R.id.packageorder_tv_pricecount)));
        assertEquals("82716354", text(order, R.id.packageorder_tv_search));
        assertEquals("13933330001", text(order, R.id.packageorder_tv_userphone));

        click(order, R.id.packageorder_tv_submit);
        // After a successful use, the button shows the used text and the server's code_status for
        // bargain 601 becomes "1".
        waitFor("the used look", () -> "已 用 餐".equals(text(order, R.id.packageorder_tv_submit)));
        assertEquals("1", get("/v1/merchant/meal/order/detail?token=" + token() + "&bargain_id=601")
                .getJSONObject("data").getString("code_status"));
    }

    @Test
    public void addPackageRefusesIncompleteFormsAndCapsTheDishes() {
        Activity list = packageList();
        Activity add = addPackageScreen(list);
        // The checks run in order, one toast per save: name, dish content, minimum price, then
        // bargain count; a dish count written as "01" is refused as content.
        clickForToast(add, R.id.addpackage_tv_save, "请输入套餐名称");
        type(add, R.id.addpackage_et_title, "单人简餐");
        clickForToast(add, R.id.addpackage_tv_save, "套餐内容输入错误");
        typeDish(add, 0, "担担面", "01", "18");
        clickForToast(add, R.id.addpackage_tv_save, "套餐内容输入错误");
        typeDish(add, 0, "担担面", "1", "18");
        clickForToast(add, R.id.addpackage_tv_save, "请输入套餐底价");
        type(add, R.id.addpackage_et_minprice, "15");
        clickForToast(add, R.id.addpackage_tv_save, "请输入砍价次数");
        // None of the refused saves reached the server: there are still the 3 seeded packages.
        assertEquals(3, mealCount());

        // with bargaining off no count is asked for, and an ordinary package is saved
        click(add, R.id.addpackage_iv_open);
        assertEquals(View.GONE, add.findViewById(R.id.addpackage_rl_pricenum).getVisibility());
        click(add, R.id.addpackage_tv_save);
        waitFor("the new package listed", () -> rows(list, R.id.packagesetting_rv_lists) == 4);
        assertEquals("(普通套餐)", rowText(list, R.id.packagesetting_rv_lists, 1, R.id.packagelist_item_tv_desc));

        Activity another = addPackageScreen(list);
        // The form starts with one dish row; 19 adds make 20, and the 21st add is refused with a
        // toast, leaving 20.
        for (int i = 1; i < 20; i++) {
            click(another, R.id.addpackage_rl_add);
        }
        clickForToast(another, R.id.addpackage_rl_add, "最多添加20个");
        assertEquals(20, ((ListView) another.findViewById(R.id.addpackage_lv_lists)).getAdapter().getCount());
    }

    @Test
    public void verifyRefusesBlankUnknownAndUsedCodes() {
        Activity verify = verifyScreen(mainScreen());
        // A blank code is refused on the screen itself, an unknown one after the server finds
        // nothing, and neither shows the info row.
        search(verify, "");
        seen("请输入套餐验证码");
        search(verify, "11112222");
        seen("没有套餐信息");
        assertEquals(View.GONE, verify.findViewById(R.id.packageverify_ll_info).getVisibility());

        // a code already used shows its order as eaten
        search(verify, "55102938");
        waitFor("the code's order", () -> verify.findViewById(R.id.packageverify_ll_info).getVisibility() == View.VISIBLE);
        Activity used = open(verify, R.id.packageverify_ll_info);
        waitFor("the used look", () -> "已 用 餐".equals(text(used, R.id.packageorder_tv_submit)));

        // two screens open on one unused code: the second use is refused by the server
        search(verify, "30418276");
        // Waiting for this code in the info row keeps the test from opening the previous search's
        // order.
        waitFor("the code's order", () -> "30418276".equals(text(verify, R.id.packageverify_tv_infocode)));
        Activity first = open(verify, R.id.packageverify_ll_info);
        // Both screens are opened before either one submits, so each loads the code as unused.
        Activity second = open(verify, R.id.packageverify_ll_info);
        waitFor("both orders", () -> text(second, R.id.packageorder_tv_userphone).length() > 0
                && text(first, R.id.packageorder_tv_userphone).length() > 0);
        click(first, R.id.packageorder_tv_submit);
        waitFor("the used look", () -> "已 用 餐".equals(text(first, R.id.packageorder_tv_submit)));
        clickForToast(second, R.id.packageorder_tv_submit, "该券码已使用");
        // The refused screen keeps the button's original text.
        assertEquals(app().getString(R.string.packageorder_submit), text(second, R.id.packageorder_tv_submit));
    }

    @Test
    public void sharingWithoutTheStoreInfoStillHandsOnTheLink() {
        Activity info = infoManager();
        NetworkInfo network = network();
        click(info, R.id.infomanager_rl_packagesetting);
        // The intent is captured while online, the network is dropped just for the launch, and it
        // is given back before the pull.
        Intent request = nextStarted(info);
        // the connection drops as the list opens, so the store info is never loaded
        offline();
        Activity list = launch(request);
        online(network);
        pullDown(list.findViewById(R.id.packagesetting_srl_lists));
        waitFor("the package list", () -> rows(list, R.id.packagesetting_rv_lists) == 3);

        clickRow(list, R.id.packagesetting_rv_lists, 0, R.id.packagelist_item_iv_share);
        Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.sharevideo_ll_weixin).performClick();
        String text = ((Intent) nextStarted(list).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // With no store info loaded, the share text starts straight with the fixed line.
        assertEquals("众多套餐，等你来砍价！\nhttps://wapv2.example/store/bargain/index?meal_id=201", text);
    }

    @Test
    public void packageChoiceLoadsOnAPullAfterTheStoreInfoFailed() {
        loginAndSaveToken();
        NetworkInfo network = network();
        offline();
        // Launched directly while offline, so its first load fails; the pull after the network is
        // back must load the 2 bargain packages.
        Activity packages = launch(new Intent(app(), PackageChooseListActivity.class).putExtra("is_bargain", "0"));
        online(network);
        pullDown(packages.findViewById(R.id.refresh_layout));
        waitFor("the bargain packages", () -> rows(packages, R.id.recyclerView) == 2);
        assertEquals("蜀香小馆（望京店）", text(row(packages, R.id.recyclerView, 0), R.id.iv_name));
    }

    @Test
    public void aFailedRefreshLeavesNoStaleRows() {
        Activity list = packageList();
        // Reading row 0 makes sure a row view exists before the failing pull, so its removal is
        // what gets checked.
        row(list, R.id.packagesetting_rv_lists, 0);
        failedPullShowsNoRows(list, R.id.packagesetting_srl_lists, R.id.packagesetting_rv_lists);

        // The server URL is put back before the second screen is tested.
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, server.getBaseUrl());
        Activity packages = launch(new Intent(app(), PackageChooseListActivity.class).putExtra("is_bargain", "0"));
        waitFor("the bargain packages", () -> rows(packages, R.id.recyclerView) == 2);
        row(packages, R.id.recyclerView, 0);
        failedPullShowsNoRows(packages, R.id.refresh_layout, R.id.recyclerView);
    }

    @Test
    public void aMissedSearchHidesTheLastHitAndTheOrderOpensWithTheHitsCode() {
        Activity verify = verifyScreen(mainScreen());
        search(verify, "82716354");
        waitFor("the code's order", () -> verify.findViewById(R.id.packageverify_ll_info).getVisibility() == View.VISIBLE);
        search(verify, "11112222");
        seen("没有套餐信息");
        assertEquals(View.GONE, verify.findViewById(R.id.packageverify_ll_info).getVisibility());

        // the box edited after a hit, without a new search
        search(verify, "82716354");
        waitFor("the code's order", () -> verify.findViewById(R.id.packageverify_ll_info).getVisibility() == View.VISIBLE);
        // The box is edited after the hit without a new search; the order opened still carries the
        // hit's code.
        type(verify, R.id.packageverify_et_search, "8271635");
        Activity order = open(verify, R.id.packageverify_ll_info);
        assertEquals("82716354", text(order, R.id.packageorder_tv_search));
    }

    @Test
    public void tokenErrorsOnPackageScreensLeadToLogin() {
        // the Me tab is built, and reads the good token, before it expires, so the login screens
        // started below are the package screens' own
        Activity main = meTab();
        prefs().edit().putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        Activity info = open(main, R.id.fragment_user_ll_infomanager);
        Activity list = open(info, R.id.infomanager_rl_packagesetting);
        // both requests the list starts with, the store info and the packages, open login
        assertOpensLogin(list);
        assertOpensLogin(list);

        Activity verify = verifyScreen(main);
        search(verify, "82716354");
        assertOpensLogin(verify);
    }
}
