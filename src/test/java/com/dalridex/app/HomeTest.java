/*
 * Robolectric tests drive the home tab of TabMainActivity and check what its waiting list, today's
 * list, notice bar, order-taking switch and order-settings page show against the replies of the
 * endpoints reached through the inherited get and post helpers. Most tests start from main(),
 * which logs in, keeps the token in the token field and waits until the activity has stored its
 * order-taking state. The helpers accepted, setting and addBooking read that field, so it must be
 * set before they run. Lists are read row by row from each fragment's RecyclerView, and countdowns
 * by mapping digit drawables back to their digit. Two tests bind HomeManagerAdapter directly to
 * OrderItem values built here and advance the main looper's clock to drive expiry.
 */
package com.dalridex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.OrderSettingActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.adapter.HomeManagerAdapter;
import com.dalridex.app.domain.OrderItem;
import com.dalridex.app.fragment.HomeAcceptingFragment;
import com.dalridex.app.fragment.HomeTodayFragment;
import com.dalridex.app.utils.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home tab: today's list, the waiting list with its sound and accept, the platform notice and
 * the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Set by main() or by loginAndSaveToken at the start of each test; string concatenation turns
     * an unset value into the text null in every query that uses it.
     */
    private String token;

    @Test
    public void todayListShowsAcceptedBookingsWithCountdownsAndTodaysOrders() {
        TabMainActivity main = main();
        RecyclerView today = list(main, HomeTodayFragment.class);
        List<String> accepted = accepted();
        String day = day(0);
        // Today's orders are asked for with type=1 over day(0) from 00:00:00 to 23:59:59; %20 is
        // the URL-encoded space between the date and the time.
        List<String> orders = userNames(get("/v1/merchant/order/list?token=" + token + "&type=1&startTime=" + day
                + "%2000:00:00&endTime=" + day + "%2023:59:59"));
        // Accepted bookings come first, then today's orders; the set comparison below ignores row
        // order, and the size check after it catches a name shown twice, which a set would hide.
        List<String> expected = new ArrayList<>(accepted);
        expected.addAll(orders);
        waitFor("today's list", () -> new HashSet<>(names(today)).equals(new HashSet<>(expected)));
        assertEquals(expected.size(), names(today).size());

        // Accepted bookings show at least one countdown digit once their timer runs, while an
        // order row shows none; both get(0) calls need each list to be non-empty.
        waitFor("the countdowns", () -> digits(row(today, names(today).indexOf(accepted.get(0)))) > 0);
        assertEquals(0, digits(row(today, names(today).indexOf(orders.get(0)))));
    }

    @Test
    public void tappingAWaitingBookingAcceptsItAndItMovesToToday() {
        TabMainActivity main = main();
        RecyclerView waiting = list(main, HomeAcceptingFragment.class);
        // The seeded waiting list holds three bookings, and later size checks count down from
        // that.
        waitFor("the waiting list", () -> names(waiting).size() == 3);

        // The row is found by name because the row order is set by the app, not by the test.
        row(waiting, names(waiting).indexOf("王先生")).performClick();
        waitFor("the booking to leave the waiting list", () -> names(waiting).size() == 2);
        assertFalse(names(waiting).contains("王先生"));
        assertTrue(accepted().contains("王先生"));

        // Child 0 of a TabLayout is the strip holding the tab views, so child 1 is the second tab,
        // which must bring up today's list.
        ViewGroup tabs = (ViewGroup) ((TabLayout) main.findViewById(R.id.fragment_home_tl_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // The list is fetched after the tab click because list() waits for a today fragment whose
        // view exists.
        RecyclerView today = list(main, HomeTodayFragment.class);
        waitFor("the booking in today's list", () -> names(today).contains("王先生"));
    }

    @Test
    public void aNewBookingPlaysTheReminderOnce() throws Exception {
        // The sound setting is stored before main() launches the screen, so it is in place from
        // the first load of the waiting list.
        prefs().edit().putBoolean(ConstantUtil.SPS_AUDIO, true).commit();
        TabMainActivity main = main();
        RecyclerView waiting = list(main, HomeAcceptingFragment.class);
        waitFor("the waiting list", () -> names(waiting).size() == 3);
        // One reminder for each of the three starting bookings.
        assertEquals(3, played(main));

        addBooking("钱先生", "21:00:00", 600);
        waitFor("the new booking", () -> names(waiting).contains("钱先生"));
        // Adding one booking must raise the count by exactly one, so the three bookings already
        // shown are not sounded again.
        assertEquals(4, played(main));
    }

    @Test
    public void platformNoticeScrollsOnTheHomeTab() {
        TabMainActivity main = main();
        String notice = get("/v1/merchant/notice?token=" + token).getJSONObject("data").getString("notice");
        TextView bar = (TextView) main.findViewById(R.id.fragment_home_tv_notice);
        waitFor("the notice", () -> notice.equals(bar.getText().toString()));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A TextView with MARQUEE ellipsize only scrolls while it is selected, so both checks are
        // needed.
        assertTrue(bar.isSelected());
        assertEquals(TextUtils.TruncateAt.MARQUEE, bar.getEllipsize());
    }

    @Test
    public void orderTakingSwitchIsStoredAndShownOnTheNextStart() {
        TabMainActivity main = main();
        click(main, R.id.tabmain_rl_orderswitch);
        waitFor("taking paused", () -> "开始接单".equals(text(main, R.id.tabmain_tv_orderswitch)));
        assertEquals("2", setting().getString("orderSwitch"));

        // A second launch must read the paused state back and show the off image, not fall back to
        // a default.
        TabMainActivity next = launch(TabMainActivity.class);
        waitFor("the stored state", () -> "开始接单".equals(text(next, R.id.tabmain_tv_orderswitch)));
        assertEquals(R.drawable.img_tabmain_orderswitch_off, image(next, R.id.tabmain_iv_orderswitch));
    }

    @Test
    public void orderSettingsAreSavedAndShownOnReopening() {
        TabMainActivity main = main();
        JSONObject before = setting();
        // Range index 1 is read, so this test needs the stored setting to hold at least two
        // ranges.
        JSONArray ranges = before.getJSONArray("subTimeRange");
        OrderSettingActivity page = open(main, R.id.fragment_home_iv_ordersetting);
        waitFor("the settings", () -> !text(page, R.id.ordersetting_tv_end2).isEmpty());
        // Stored times are HH:mm:ss and the page shows the first five characters; for example
        // 15:00:00 is shown as 15:00.
        assertEquals(ranges.getJSONObject(1).getString("time_end").substring(0, 5), text(page, R.id.ordersetting_tv_end2));
        assertEquals(before.getString("peopleCountUpperLimit"), text(page, R.id.ordersetting_tv_peoplemax));

        // Three switches are flipped, the people limit is set to 8, range 1 ends at 15:00, range 2
        // is deleted and a fresh range added before saving.
        click(page, R.id.ordersetting_iv_orderswitch);
        click(page, R.id.ordersetting_iv_boxonly);
        click(page, R.id.ordersetting_iv_peopleswitch);
        click(page, R.id.ordersetting_tv_peoplemax);
        pick("8");
        click(page, R.id.ordersetting_tv_end1);
        pick("15:00");
        click(page, R.id.ordersetting_tv_delete2);
        click(page, R.id.ordersetting_tv_addtime);
        click(page, R.id.ordersetting_tv_save);
        waitForToast("保存成功");

        JSONObject after = setting();
        // Each switch must come back flipped between 1 and 2.
        assertEquals(flip(before.getString("orderSwitch")), after.getString("orderSwitch"));
        assertEquals(flip(before.getString("boxOnly")), after.getString("boxOnly"));
        assertEquals(flip(before.getString("peopleCountSwitch")), after.getString("peopleCountSwitch"));
        assertEquals("8", after.getString("peopleCountUpperLimit"));
        JSONArray saved = after.getJSONArray("subTimeRange");
        // Deleting range 2 and adding one leaves two ranges; the first keeps its id, showing it
        // was updated rather than replaced.
        assertEquals(2, saved.size());
        assertEquals(ranges.getJSONObject(0).getString("id"), saved.getJSONObject(0).getString("id"));
        assertEquals("15:00:00", saved.getJSONObject(0).getString("time_end"));
        assertEquals("00:00:00", saved.getJSONObject(1).getString("time_start"));
        // The main screen's label follows the saved switch without a restart.
        assertEquals(after.getString("orderSwitch").equals("1") ? "暂停接单" : "开始接单",
                text(main, R.id.tabmain_tv_orderswitch));

        OrderSettingActivity again = open(main, R.id.fragment_home_iv_ordersetting);
        waitFor("the saved settings", () -> "8".equals(text(again, R.id.ordersetting_tv_peoplemax)));
        assertEquals("15:00", text(again, R.id.ordersetting_tv_end1));
        assertEquals("23:59", text(again, R.id.ordersetting_tv_end2));
        // With two ranges saved the third row stays hidden.
        assertEquals(View.GONE, again.findViewById(R.id.ordersetting_ll_time3).getVisibility());
        int on = R.drawable.img_setting_switch_on;
        int off = R.drawable.img_setting_switch_off;
        assertEquals("1".equals(after.getString("boxOnly")) ? on : off, image(again, R.id.ordersetting_iv_boxonly));
    }

    /** At most three time ranges; with none saved the page offers the whole day. */
    @Test
    public void timeRangesAreAtMostThreeAndNoneMeansTheWholeDay() {
        TabMainActivity main = main();
        OrderSettingActivity page = open(main, R.id.fragment_home_iv_ordersetting);
        // The wait ends once the second range row is visible, so the page starts with at least two
        // ranges.
        waitFor("the ranges", () -> page.findViewById(R.id.ordersetting_ll_time2).getVisibility() == View.VISIBLE);
        // Adding the third range hides the add button, which caps the page at three.
        click(page, R.id.ordersetting_tv_addtime);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ordersetting_ll_time3).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ordersetting_tv_addtime).getVisibility());

        // Ranges are deleted from last to first until none is left, which brings the add button
        // back.
        click(page, R.id.ordersetting_tv_delete3);
        click(page, R.id.ordersetting_tv_delete2);
        click(page, R.id.ordersetting_tv_delete1);
        assertEquals(View.GONE, page.findViewById(R.id.ordersetting_ll_time1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ordersetting_tv_addtime).getVisibility());
        click(page, R.id.ordersetting_tv_save);
        waitForToast("保存成功");
        // An empty range list is saved as an empty array.
        assertTrue(setting().getJSONArray("subTimeRange").isEmpty());

        OrderSettingActivity again = open(main, R.id.fragment_home_iv_ordersetting);
        // Reopened with no ranges, the first row is filled as 00:00 to 23:59 and no second row is
        // shown.
        waitFor("the whole day", () -> "23:59".equals(text(again, R.id.ordersetting_tv_end1)));
        assertEquals("00:00", text(again, R.id.ordersetting_tv_start1));
        assertEquals(View.GONE, again.findViewById(R.id.ordersetting_ll_time2).getVisibility());
    }

    /** The sound setting and the order-taking switch decide which bookings sound. */
    @Test
    public void soundFollowsTheSettingAndTheSwitch() throws Exception {
        // With sound off, the three starting bookings play nothing.
        prefs().edit().putBoolean(ConstantUtil.SPS_AUDIO, false).commit();
        TabMainActivity main = main();
        RecyclerView waiting = list(main, HomeAcceptingFragment.class);
        waitFor("the waiting list", () -> names(waiting).size() == 3);
        assertEquals(0, played(main));

        click(main, R.id.tabmain_rl_orderswitch);
        waitFor("taking paused", () -> "开始接单".equals(text(main, R.id.tabmain_tv_orderswitch)));
        // Pausing empties the waiting list at once.
        assertEquals(0, names(waiting).size());
        assertEquals("2", setting().getString("orderSwitch"));

        // Sound is turned on while paused; resuming reloads the three bookings and each plays the
        // reminder once.
        prefs().edit().putBoolean(ConstantUtil.SPS_AUDIO, true).commit();
        click(main, R.id.tabmain_rl_orderswitch);
        waitFor("the list again", () -> names(waiting).size() == 3);
        assertEquals("1", setting().getString("orderSwitch"));
        assertEquals(3, played(main));
    }

    /** A row dropped by its countdown must not shift a later tap onto another booking. */
    @Test
    public void aTapAfterACountdownDropsARowAcceptsTheTappedBooking() {
        // Login is done directly instead of through main() so the short booking exists before the
        // screen first loads.
        token = loginAndSaveToken();
        // A 90-second booking at 09:00, which the wait below expects to sort above the seeded
        // ones.
        addBooking("钱先生", "09:00:00", 90);
        TabMainActivity main = launch(TabMainActivity.class);
        RecyclerView waiting = list(main, HomeAcceptingFragment.class);
        waitFor("the short booking on top", () -> names(waiting).indexOf("钱先生") == 0);
        // The looper clock moves 5 seconds at a time, up to 40 steps or 200 seconds, until the
        // 90-second row has left.
        for (int i = 0; i < 40 && names(waiting).contains("钱先生"); i++) {
            Shadows.shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // The name now in row 0 is recorded before the tap, so the check below proves that booking
        // was accepted and not the one dropped from that row.
        String tapped = names(waiting).get(0);
        int before = accepted().size();
        row(waiting, 0).performClick();

        waitFor("an accept", () -> accepted().size() > before);
        assertTrue(tapped + " accepted", accepted().contains(tapped));
    }

    /** A refused accept shows the server's reason; offline the switch and settings are refused; a bad token leads to login. */
    @Test
    public void errorPaths() {
        TabMainActivity main = main();
        RecyclerView waiting = list(main, HomeAcceptingFragment.class);
        waitFor("the waiting list", () -> names(waiting).size() == 3);
        // Serial SN30010001 is accepted through the endpoint before the tap, and the tap on that
        // row must then show the server's refusal as a toast.
        post("/v1/merchant/serial/accept", "token", token, "serial", "SN30010001");
        row(waiting, names(waiting).indexOf("王先生")).performClick();
        waitForToast("该预订已接受");

        ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back once the offline checks are done.
        NetworkInfo online = net.getActiveNetworkInfo();
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        click(main, R.id.tabmain_rl_orderswitch);
        waitForToast(ConstantUtil.NET_NOT_CONNECTED);
        click(main, R.id.fragment_home_iv_ordersetting);
        // Offline, the settings button opens nothing, and the switch stays at 1.
        assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals("1", setting().getString("orderSwitch"));
        Shadows.shadowOf(net).setActiveNetworkInfo(online);

        // The stored token is replaced by one the server does not know, so a fresh launch must
        // send the user to login.
        prefs().edit().putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        Activity stale = launch(TabMainActivity.class);
        assertOpensLogin(stale);
    }

    /** An earlier row's expiry leaves a later row's countdown running on, and that row leaves when its own time is up. */
    @Test
    public void aCountdownGoesOnWhenAnEarlierRowExpires() {
        token = loginAndSaveToken();
        // Expiries of 20 and 60 seconds; the wait below expects the 60-second row second, under
        // the 20-second one.
        addBooking("钱先生", "08:00:00", 20);
        addBooking("李先生", "09:00:00", 60);
        TabMainActivity main = launch(TabMainActivity.class);
        RecyclerView waiting = list(main, HomeAcceptingFragment.class);
        waitFor("the short bookings on top", () -> names(waiting).indexOf("李先生") == 1);

        // After 25 seconds the 20-second row has left, so the 60-second row moves to the top.
        Shadows.shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(0, names(waiting).indexOf("李先生"));
        // About 60 - 25 = 35 seconds should remain; the open range from 25 to 40 allows for timer
        // drift.
        int left = countdown(row(waiting, 0));
        assertTrue(left + " s left", left > 25 && left < 40);

        // At 65 seconds in all the second row has left too, leaving the three seeded bookings in
        // their order.
        Shadows.shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(Arrays.asList("赵女士", "王先生", "孙先生"), names(waiting));
    }

    /** A row whose time is already up leaves the list instead of crashing it. */
    @Test
    public void aRowWithNoTimeLeftLeavesTheList() {
        // Expiries of 30 and 0 seconds; after one idle only the 30-second row remains.
        RecyclerView list = bookings(booking("1", "钱先生", "30"), booking("2", "李先生", "0"));
        idle();
        assertEquals(Arrays.asList("钱先生"), names(list));
    }

    /**
     * A booking whose time is up after an earlier one's, with the list not laid out in between (as
     * behind another screen), removes itself and not the row now at its place.
     */
    @Test
    public void aLaterExpiryRemovesItsOwnRow() {
        // Expiries of 20 and 22 seconds with no layout pass between them; after 25 seconds only
        // the 600-second row may remain.
        RecyclerView list = bookings(booking("1", "钱先生", "20"), booking("2", "李先生", "22"), booking("3", "赵女士", "600"));
        // No activity exists here, so the clock is advanced on the main looper itself.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(Arrays.asList("赵女士"), names(list));
    }

    /** Choosing today's tab while a reload is still on lists each of today's orders once. */
    @Test
    public void overlappingReloadsListTodaysOrdersOnce() throws Exception {
        TabMainActivity main = main();
        RecyclerView today = list(main, HomeTodayFragment.class);
        // The expected count is accepted bookings plus today's orders, the same sources as the
        // first test.
        int expected = accepted().size() + userNames(get("/v1/merchant/order/list?token=" + token + "&type=1&startTime="
                + day(0) + "%2000:00:00&endTime=" + day(0) + "%2023:59:59")).size();
        waitFor("today's list", () -> names(today).size() == expected);

        ViewGroup tabs = (ViewGroup) ((TabLayout) main.findViewById(R.id.fragment_home_tl_tabs)).getChildAt(0);
        // Today, waiting, today in quick succession, so a reload starts while another is still
        // under way.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        // Thread.sleep lets real time pass for work the looper clock does not drive, and idle then
        // runs what was posted; three rounds make 1.5 seconds.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(500);
            idle();
        }
        assertEquals(expected, names(today).size());
    }

    /** An expired token opens login once; the polls behind the login screen do not open it again, and back on the page they do. */
    @Test
    public void anExpiredTokenOpensLoginOnceWhileThePageIsCovered() {
        token = loginAndSaveToken();
        // Started through a controller so the test can later pause, stop and resume the screen.
        ActivityController<TabMainActivity> screen = start(new Intent(app(), TabMainActivity.class));
        TabMainActivity main = screen.get();
        RecyclerView waiting = list(main, HomeAcceptingFragment.class);
        waitFor("the waiting list", () -> names(waiting).size() == 3);
        ((Set<?>) field(server, "tokens")).remove(token);
        assertOpensLogin(main);

        // Pausing and stopping stands for the screen being covered by the login screen.
        screen.pause().stop();
        // Each call removes one started activity, so the empty loop drains every login screen
        // opened so far.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // the login screens this poll opened
        }
        // Six seconds of wall time pass, and no new login screen may be started while the page is
        // stopped.
        long end = System.currentTimeMillis() + 6000;
        waitFor("a poll behind the login screen", () -> System.currentTimeMillis() > end);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        // Back in the foreground, the next failed poll must open login again.
        screen.start().resume();
        assertOpensLogin(main);
    }

    // ------------------------------------------------------------------ helpers

    /** The main screen once it has shown the stored order-taking state. */
    private TabMainActivity main() {
        // Login first, because the screen loads with the stored token.
        token = loginAndSaveToken();
        TabMainActivity main = launch(TabMainActivity.class);
        // The stored order-taking key appears once the screen has read the switch state, which
        // later switch checks rely on.
        waitFor("the stored order switch", () -> prefs().contains(ConstantUtil.SPS_ACCEPTING_OPEN));
        return main;
    }

    /** Picks the row that shows this text in the open popup list. */
    private static void pick(String shown) {
        // The page's pickers open as popups, and the latest one is the one just opened by the
        // preceding click.
        PopupWindow popup = Shadows.shadowOf(app()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(R.id.ordersetting_pop_rv_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (shown.equals(text(row, R.id.ordersetting_pop_tv_msg))) {
                row.performClick();
                idle();
                return;
            }
        }
        // Fails the test when no row shows the text, instead of clicking nothing.
        throw new AssertionError("no " + shown + " to pick");
    }

    private static String flip(String value) {
        return "1".equals(value) ? "2" : "1";
    }

    private static RecyclerView list(TabMainActivity main, Class<? extends Fragment> type) {
        // Waits until a fragment of this type has a view, since the list lives inside that view.
        waitFor(type.getSimpleName(), () -> fragment(main, type) != null);
        return (RecyclerView) fragment(main, type).getView().findViewById(R.id.fragment_homemanager_rv_lists);
    }

    private static Fragment fragment(TabMainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not yet created are skipped, as getView() on them would
            // return null at the caller.
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /** The customers' names the list shows, top to bottom. */
    private static List<String> names(RecyclerView list) {
        // Names are read in adapter order, so index i here is row i on screen.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.fragment_homemanager_item_tv_name));
        }
        return names;
    }

    /** The seconds a row's countdown shows. */
    private static int countdown(View row) {
        // Digits are read from time3 down to time1, most significant first, and hidden ones are
        // skipped; with time3 hidden, time2 showing 3 and time1 showing 5, n goes 0, 3, 35.
        int n = 0;
        for (int id : new int[]{R.id.fragment_homemanager_item_iv_time3, R.id.fragment_homemanager_item_iv_time2,
                R.id.fragment_homemanager_item_iv_time1}) {
            ImageView digit = (ImageView) row.findViewById(id);
            if (digit.getVisibility() == View.VISIBLE) {
                n = n * 10 + DIGITS.indexOf(Shadows.shadowOf(digit.getDrawable()).getCreatedFromResId());
            }
        }
        return n;
    }

    /**
     * Each drawable's index in this list is the digit it shows, which countdown() relies on
     * through indexOf.
     */
    private static final List<Integer> DIGITS = Arrays.asList(R.drawable.img_homeorder_time_0,
            R.drawable.img_homeorder_time_1, R.drawable.img_homeorder_time_2, R.drawable.img_homeorder_time_3,
            R.drawable.img_homeorder_time_4, R.drawable.img_homeorder_time_5, R.drawable.img_homeorder_time_6,
            R.drawable.img_homeorder_time_7, R.drawable.img_homeorder_time_8, R.drawable.img_homeorder_time_9);

    /** The waiting list's adapter in a list of its own, its rows bound once. */
    private static RecyclerView bookings(OrderItem... items) {
        // A list of its own, outside any activity, so the adapter is tested alone.
        RecyclerView list = new RecyclerView(app());
        list.setLayoutManager(new LinearLayoutManager(app()));
        HomeManagerAdapter adapter = new HomeManagerAdapter(app());
        // Items are copied into an ArrayList so the list handed over can shrink; a bare
        // Arrays.asList view is fixed-size.
        adapter.addItems(new ArrayList<>(Arrays.asList(items)));
        list.setAdapter(adapter);
        // Binding row 0 once starts the rows' timers without any later layout pass.
        row(list, 0);
        return list;
    }

    /** A waiting booking as the list gets it, for today at 10:00. */
    private static OrderItem booking(String id, String userName, String expire) {
        // Type 0 is the value these waiting bookings use; expire is in seconds, given as text.
        OrderItem item = new OrderItem();
        item.setId(id);
        item.setType("0");
        item.setUserName(userName);
        item.setExpire(expire);
        item.setSubscribeTime(day(0) + " 10:00:00");
        item.setHourTime(10);
        item.setSubscribeBalcony("1");
        item.setSubscribePeople("2");
        item.setDishName("");
        return item;
    }

    /** How many countdown digits a row shows. */
    private static int digits(View row) {
        // Counts the visible digit views, from 0 to 3.
        int n = 0;
        for (int id : new int[]{R.id.fragment_homemanager_item_iv_time1, R.id.fragment_homemanager_item_iv_time2,
                R.id.fragment_homemanager_item_iv_time3}) {
            n += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** Times the waiting list's SoundPool played order_remind. */
    private static int played(TabMainActivity main) throws Exception {
        // sp_voice is private in the fragment, so it is read by reflection; the fragment must
        // exist, as reading an instance field of null throws.
        Field sound = HomeAcceptingFragment.class.getDeclaredField("sp_voice");
        sound.setAccessible(true);
        SoundPool pool = (SoundPool) sound.get(fragment(main, HomeAcceptingFragment.class));
        // Robolectric's SoundPool shadow records each playback by resource, so this counts plays
        // of order_remind only.
        return Shadows.shadowOf(pool).getResourcePlaybacks(R.raw.order_remind).size();
    }

    private static List<String> userNames(JSONObject reply) {
        List<String> names = new ArrayList<>();
        // Names come from data.data[i].companyusers.userName, in reply order.
        JSONArray rows = reply.getJSONObject("data").getJSONArray("data");
        for (int i = 0; i < rows.size(); i++) {
            names.add(rows.getJSONObject(i).getJSONObject("companyusers").getString("userName"));
        }
        return names;
    }

    private List<String> accepted() {
        // The accepted bookings on the server, read fresh on each call so changes made during a
        // test show up.
        return userNames(get("/v1/merchant/serial/accepted/list?token=" + token));
    }

    private JSONObject setting() {
        // The current store setting, read fresh from the server on each call.
        return get("/v1/merchant/store/setting?token=" + token).getJSONObject("data");
    }

    /** A new waiting booking on the stand-in, for today at this time. */
    private void addBooking(String userName, String time, int expireSeconds) {
        // time is HH:mm:ss appended to today's date; the people count and balcony are fixed at 2
        // and 1, and the expiry is sent as text.
        post("/test/serial/add", "token", token, "userName", userName, "subscribeTime", day(0) + " " + time,
                "subscribePeople", "2", "subscribeBalcony", "1", "expire", String.valueOf(expireSeconds));
    }
}
