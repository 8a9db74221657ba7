package com.dalridex.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.DishListActivity;
import com.dalridex.app.activity.DishTitleActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.utils.ConstantUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;

/**
 * The menu's jobs through the real screens, from the Me tab's info hub: dish categories, the
 * dishes of a category, and a dish with a picked image uploaded to storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestSupport {

    private final List<Activity> dishLists = new ArrayList<>();

    @After
    public void leaveEventBus() {
        // DishListActivity stays subscribed until destroyed; later tests must not reach it.
        for (Activity list : dishLists) {
            EventBus.getDefault().unregister(list);
        }
    }

    @Test
    public void categoriesAddRenameDeleteAndReorderThenNext() {
        DishTitleActivity titles = dishTitles();
        assertEquals("[招牌菜, 凉菜, 热菜, 主食, ]", titles(titles).toString());

        tap(titles, R.id.dishtitle_rv_lists, 4); // the add tile
        nameInDialog("汤", R.id.dishtitle_add_tv_positive);
        waitFor("the new category", () -> rows(titles, R.id.dishtitle_rv_lists) == 6);
        assertEquals("[招牌菜, 凉菜, 热菜, 主食, 汤]", categoryNames().toString());

        tap(titles, R.id.dishtitle_rv_lists, 4);
        assertEquals("汤", text(dialog(), R.id.dishtitle_add_et_username));
        nameInDialog("汤羹", R.id.dishtitle_add_tv_positive);
        waitFor("the rename", () -> titles(titles).get(4).equals("汤羹"));
        assertEquals("[招牌菜, 凉菜, 热菜, 主食, 汤羹]", categoryNames().toString());

        tap(titles, R.id.dishtitle_rv_lists, 4);
        clickIn(dialog(), R.id.dishtitle_add_tv_cancel); // 删除
        waitFor("the delete", () -> rows(titles, R.id.dishtitle_rv_lists) == 5);
        assertEquals("[招牌菜, 凉菜, 热菜, 主食]", categoryNames().toString());

        drag(titles, R.id.dishtitle_rv_lists, 0, 2);
        assertEquals("[凉菜, 热菜, 招牌菜, 主食, ]", titles(titles).toString());
        click(titles, R.id.dishtitle_tv_bottom);
        DishListActivity list = launch(nextStarted(titles));
        dishLists.add(list);
        assertEquals("[凉菜, 热菜, 招牌菜, 主食]", categoryNames().toString());
    }

    @Test
    public void dishesSwitchCategoriesReorderAndGoOffSale() {
        DishListActivity list = dishList();
        assertEquals("[水煮鱼 ￥68.00 下架, 辣子鸡 ￥58.00 下架, +]", dishes(list).toString());

        drag(list, R.id.dishlist_rv_rights, 0, 1);
        tap(list, R.id.dishlist_rv_lefts, 1); // 凉菜: saves 招牌菜's new order first
        waitFor("凉菜's dishes", () -> dishes(list).toString().equals("[夫妻肺片 ￥32.00 下架, +, 拍黄瓜 ￥12.00 上架]"));
        assertEquals("[辣子鸡, 水煮鱼]", dishNames("11").toString());

        row(list, R.id.dishlist_rv_rights, 0).findViewById(R.id.dishlist_right_item_tv_online).performClick();
        waitFor("夫妻肺片 off sale", () -> dishes(list).toString().equals("[+, 夫妻肺片 ￥32.00 上架, 拍黄瓜 ￥12.00 上架]"));
        assertEquals("0", dish("12", "夫妻肺片").getString("status"));
        row(list, R.id.dishlist_rv_rights, 1).findViewById(R.id.dishlist_right_item_tv_online).performClick();
        waitFor("夫妻肺片 on sale", () -> dishes(list).get(0).equals("夫妻肺片 ￥32.00 下架"));
        assertEquals("1", dish("12", "夫妻肺片").getString("status"));

        tap(list, R.id.dishlist_rv_lefts, 2); // 热菜
        waitFor("热菜's dishes", () -> dishes(list).get(0).startsWith("宫保鸡丁"));
        drag(list, R.id.dishlist_rv_rights, 0, 1);
        click(list, R.id.dishlist_tv_save);
        waitForToast("保存成功");
        assertEquals("[麻婆豆腐, 宫保鸡丁]", dishNames("13").toString());
    }

    // ------------------------------------------------------------------ steps

    /** Main screen → Me tab → info hub → dish categories, loaded from the stand-in. */
    private DishTitleActivity dishTitles() {
        TabMainActivity main = mainScreen();
        click(main, R.id.tabmain_rl_user);
        waitFor("the store id from the user info", () -> !prefs().getString(ConstantUtil.SPS_SHOPID, "").isEmpty());
        Activity info = open(main, R.id.fragment_user_ll_infomanager);
        DishTitleActivity titles = open(info, R.id.infomanager_rl_dish);
        waitFor("the categories", () -> rows(titles, R.id.dishtitle_rv_lists) > 1);
        return titles;
    }

    /** …then 下一步 to the dishes of the first category. */
    private DishListActivity dishList() {
        DishTitleActivity titles = dishTitles();
        click(titles, R.id.dishtitle_tv_bottom);
        DishListActivity list = launch(nextStarted(titles));
        dishLists.add(list);
        waitFor("the dishes", () -> rows(list, R.id.dishlist_rv_rights) > 1);
        return list;
    }

    private void nameInDialog(String name, int button) {
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.dishtitle_add_et_username)).setText(name);
        clickIn(dialog, button);
    }

    /** The category names that the screen shows (the add tile shows none). */
    private static List<String> titles(Activity titles) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(titles, R.id.dishtitle_rv_lists); i++) {
            TextView name = row(titles, R.id.dishtitle_rv_lists, i).findViewById(R.id.dishtitle_item_tv_msg);
            names.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : "");
        }
        return names;
    }

    /** The categories that the stand-in holds, in its order. */
    private List<String> categoryNames() {
        JSONArray data = get("/v1/merchant/store/menu/type/list?token=" + prefs().getString(ConstantUtil.SPS_TOKEN, ""))
                .getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            names.add(data.getJSONObject(i).getString("name"));
        }
        return names;
    }

    /** The dish rows as the screen shows them: name, price and the on/off-sale button; "+" for the add tile. */
    private static List<String> dishes(Activity list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rows(list, R.id.dishlist_rv_rights); i++) {
            View row = row(list, R.id.dishlist_rv_rights, i);
            rows.add(row.findViewById(R.id.dishlist_right_item_rl_container).getVisibility() != View.VISIBLE ? "+"
                    : ((TextView) row.findViewById(R.id.dishlist_right_item_tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.dishlist_right_item_tv_price)).getText() + " "
                    + ((TextView) row.findViewById(R.id.dishlist_right_item_tv_online)).getText());
        }
        return rows;
    }

    /** A category's dishes on the stand-in, in its order. */
    private JSONArray dishData(String typeId) {
        return get("/v1/merchant/store/menu/dish/list?token=" + prefs().getString(ConstantUtil.SPS_TOKEN, "")
                + "&type_id=" + typeId).getJSONArray("data");
    }

    private List<String> dishNames(String typeId) {
        List<String> names = new ArrayList<>();
        for (Object dish : dishData(typeId)) {
            names.add(((JSONObject) dish).getString("title"));
        }
        return names;
    }

    private JSONObject dish(String typeId, String title) {
        for (Object dish : dishData(typeId)) {
            if (((JSONObject) dish).getString("title").equals(title)) {
                return (JSONObject) dish;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ touches on a list

    /** Taps a list's row as a finger does (these lists take taps through a gesture detector). */
    private static void tap(Activity activity, int list, int position) {
        View row = row(activity, list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(activity, list, MotionEvent.ACTION_DOWN, down, x, y);
        touch(activity, list, MotionEvent.ACTION_UP, down, x, y);
        // past the double-tap wait, so that the next tap counts as a tap of its own
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** Long-presses a row and drags it onto another as a finger does; the screen's ItemTouchHelper moves it. */
    private static void drag(Activity activity, int list, int from, int to) {
        View row = row(activity, list, from);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        float end = row(activity, list, to).getTop() + row.getHeight() / 2f + 1;
        long down = SystemClock.uptimeMillis();
        touch(activity, list, MotionEvent.ACTION_DOWN, down, x, y);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (float at = y; at < end + 10; at += 10) {
            touch(activity, list, MotionEvent.ACTION_MOVE, down, x, Math.min(at, end));
            row(activity, list, 0); // lays the list out again after each move
        }
        touch(activity, list, MotionEvent.ACTION_UP, down, x, end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(Activity activity, int list, int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        ((RecyclerView) activity.findViewById(list)).dispatchTouchEvent(event);
        event.recycle();
    }
}
