/*
 * Walks the menu screens (categories, the dishes of a category, the dish form) with real touch
 * events, and checks both what the lists show and what the server returns from the menu list
 * endpoints. The step helpers chain: dishTitles opens the category screen from the Me tab,
 * dishList goes on from it with 下一步, and newDish opens the add tile from that list, so each test
 * starts at the depth it needs. Rows are tapped and dragged with MotionEvents dispatched to the
 * RecyclerView, advancing the main looper past the double-tap and long-press timeouts, because
 * these lists react through gestures rather than click listeners. A picked image is written to a
 * file, handed to the screen's picker, then compared byte for byte with the uploaded object.
 */
package com.dalridex.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.dalridex.app.activity.AddDishActivity;
import com.dalridex.app.activity.DishListActivity;
import com.dalridex.app.activity.DishTitleActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.utils.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cjjx.app.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The menu's jobs through the real screens, from the Me tab's info hub: dish categories, the
 * dishes of a category, and a dish with a picked image uploaded to storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestSupport {

    @Test
    public void categoriesAddRenameDeleteAndReorderThenNext() {
        DishTitleActivity titles = dishTitles();
        // The trailing empty entry is the add tile, which shows no name.
        assertEquals("[招牌菜, 凉菜, 热菜, 主食, ]", titles(titles).toString());

        // With four categories the add tile is row 4.
        tap(titles, R.id.dishtitle_rv_lists, 4); // the add tile
        nameInDialog("汤", R.id.dishtitle_add_tv_positive);
        // Six rows are the five categories plus the add tile.
        waitFor("the new category", () -> rows(titles, R.id.dishtitle_rv_lists) == 6);
        assertEquals("[招牌菜, 凉菜, 热菜, 主食, 汤]", categoryNames().toString());

        // Row 4 is now the new category, and tapping it opens the same dialog filled with its
        // name.
        tap(titles, R.id.dishtitle_rv_lists, 4);
        assertEquals("汤", text(dialog(), R.id.dishtitle_add_et_username));
        nameInDialog("汤羹", R.id.dishtitle_add_tv_positive);
        waitFor("the rename", () -> titles(titles).get(4).equals("汤羹"));
        assertEquals("[招牌菜, 凉菜, 热菜, 主食, 汤羹]", categoryNames().toString());

        tap(titles, R.id.dishtitle_rv_lists, 4);
        clickIn(dialog(), R.id.dishtitle_add_tv_cancel); // 删除
        // Back to five rows: the four categories and the add tile.
        waitFor("the delete", () -> rows(titles, R.id.dishtitle_rv_lists) == 5);
        assertEquals("[招牌菜, 凉菜, 热菜, 主食]", categoryNames().toString());

        // Moving 招牌菜 from row 0 to row 2 changes only the screen; the server keeps the old order
        // until 下一步.
        drag(titles, R.id.dishtitle_rv_lists, 0, 2);
        assertEquals("[凉菜, 热菜, 招牌菜, 主食, ]", titles(titles).toString());
        click(titles, R.id.dishtitle_tv_bottom);
        launch(nextStarted(titles));
        // The new order reaches the server only once 下一步 has been pressed and the next screen
        // launched.
        assertEquals("[凉菜, 热菜, 招牌菜, 主食]", categoryNames().toString());
    }

    @Test
    public void dishesSwitchCategoriesReorderAndGoOffSale() {
        DishListActivity list = dishList();
        // Each row reads name, price and the sale button; 下架 on the button means the dish is on
        // sale and can be taken off.
        assertEquals("[水煮鱼 ￥68.00 下架, 辣子鸡 ￥58.00 下架, +]", dishes(list).toString());

        drag(list, R.id.dishlist_rv_rights, 0, 1);
        assertEquals("[辣子鸡 ￥58.00 下架, 水煮鱼 ￥68.00 下架, +]", dishes(list).toString());
        tap(list, R.id.dishlist_rv_lefts, 1); // 凉菜: saves 招牌菜's new order first
        // In this category the add tile sits between the on-sale dishes and the off-sale ones,
        // which show 上架.
        waitFor("凉菜's dishes", () -> dishes(list).toString().equals("[夫妻肺片 ￥32.00 下架, +, 拍黄瓜 ￥12.00 上架]"));
        // Category 11 is the one shown first, so its stored order proves that switching categories
        // saved the reorder.
        assertEquals("[辣子鸡, 水煮鱼]", dishNames("11").toString());

        row(list, R.id.dishlist_rv_rights, 0).findViewById(R.id.dishlist_right_item_tv_online).performClick();
        // Taking 夫妻肺片 off sale moves it below the add tile and stores status "0".
        waitFor("夫妻肺片 off sale", () -> dishes(list).toString().equals("[+, 夫妻肺片 ￥32.00 上架, 拍黄瓜 ￥12.00 上架]"));
        assertEquals("0", dish("12", "夫妻肺片").getString("status"));
        row(list, R.id.dishlist_rv_rights, 1).findViewById(R.id.dishlist_right_item_tv_online).performClick();
        // Putting it back on sale moves it above the tile again and stores status "1".
        waitFor("夫妻肺片 on sale", () -> dishes(list).get(0).equals("夫妻肺片 ￥32.00 下架"));
        assertEquals("1", dish("12", "夫妻肺片").getString("status"));

        tap(list, R.id.dishlist_rv_lefts, 2); // 热菜
        waitFor("热菜's dishes", () -> dishes(list).get(0).startsWith("宫保鸡丁"));
        drag(list, R.id.dishlist_rv_rights, 0, 1);
        // Here the order is saved with the save button rather than by switching category.
        click(list, R.id.dishlist_tv_save);
        waitForToast("保存成功");
        assertEquals("[麻婆豆腐, 宫保鸡丁]", dishNames("13").toString());
    }

    @Test
    public void addDishWithPickedImageThenEditPriceAndDelete() throws Exception {
        DishListActivity list = dishList();
        AddDishActivity add = newDish(list);
        byte[] image = pickImage(add, 64);
        // The save needs the storage client and object name that the screen fetches on opening, so
        // the test waits for both first.
        storageReady(add);
        click(add, R.id.adddish_tv_save);
        waitFor("the new dish saved", add::isFinishing);
        // Four rows: the two dishes, the new one, and the add tile.
        waitFor("the new dish listed", () -> rows(list, R.id.dishlist_rv_rights) == 4);
        // The new dish is listed after the existing dishes and before the add tile.
        assertEquals("酸菜鱼 ￥48.50 下架", dishes(list).get(2));
        JSONObject dish = dish("11", "酸菜鱼");
        // The price is stored in hundredths: 48.5 becomes 4850.
        assertEquals("4850", dish.getString("price"));
        String url = dish.getJSONArray("pic").getString(0);
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/bos/cjjx-pic/dish/"));
        // The uploaded object is read back by its URL and must equal the picked bytes exactly.
        assertArrayEquals(image, bytes(url));

        // Row 2 is now the new dish, so tapping it opens the form in edit mode.
        row(list, R.id.dishlist_rv_rights, 2).performClick();
        AddDishActivity edit = launch(nextStarted(list));
        assertEquals("48.50", text(edit, R.id.adddish_et_price));
        type(edit, R.id.adddish_et_price, "52");
        click(edit, R.id.adddish_tv_save);
        waitFor("the new price listed", () -> dishes(list).get(2).equals("酸菜鱼 ￥52.00 下架"));
        assertEquals("5200", dish("11", "酸菜鱼").getString("price"));
        // Changing only the price keeps the same picture URL.
        assertEquals(url, dish("11", "酸菜鱼").getJSONArray("pic").getString(0));

        row(list, R.id.dishlist_rv_rights, 2).performClick();
        AddDishActivity delete = launch(nextStarted(list));
        click(delete, R.id.adddish_tv_delete);
        // Back to three rows: two dishes and the add tile.
        waitFor("the dish gone", () -> rows(list, R.id.dishlist_rv_rights) == 3);
        assertEquals("[水煮鱼, 辣子鸡]", dishNames("11").toString());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void categoryRulesNoneToSortEmptyNameRefusedFourCharacters() {
        String token = loginAndSaveToken();
        // Setting status 2 on all four categories leaves the category list empty, as the final
        // assertion shows.
        for (String id : new String[] {"11", "12", "13", "14"}) {
            post("/v1/merchant/store/menu/type/edit", "token", token, "status", "2", "id", id);
        }
        DishTitleActivity titles = dishTitles();
        click(titles, R.id.dishtitle_tv_bottom);
        waitForToast("请先创建菜品");
        // No next screen is started while there are no categories.
        assertNull(Shadows.shadowOf(titles).getNextStartedActivity());

        // With no categories the add tile is the only row.
        tap(titles, R.id.dishtitle_rv_lists, 0); // the add tile
        // A single space is refused as an empty name, and the dialog stays open.
        nameInDialog(" ", R.id.dishtitle_add_tv_positive);
        waitForToast("请输入分类名称");
        assertTrue(dialog().isShowing());
        EditText name = dialog().findViewById(R.id.dishtitle_add_et_username);
        name.setText("");
        typeAtEnd(name, "早餐套餐");
        typeAtEnd(name, "A"); // a fifth character is taken back
        assertEquals("早餐套餐", name.getText().toString());
        // The cursor stays at the end, after the four kept characters.
        assertEquals(4, name.getSelectionStart());
        paste(name, "招牌菜好吃的"); // six at once (a paste, an IME phrase): the first four are kept
        assertEquals("招牌菜好", name.getText().toString());
        // In a new category's dialog this button only closes it, without creating anything.
        clickIn(dialog(), R.id.dishtitle_add_tv_cancel);
        assertFalse(dialog().isShowing());
        // Only the add tile is left.
        assertEquals(1, rows(titles, R.id.dishtitle_rv_lists));
        assertEquals("[]", categoryNames().toString());
    }

    @Test
    public void dishFormRulesNameLimitPriceFilterImageRequiredUploadFailed() throws Exception {
        DishListActivity list = dishList();
        row(list, R.id.dishlist_rv_rights, 0).performClick();
        AddDishActivity edit = launch(nextStarted(list));
        // Clearing an existing dish's price makes the save refuse and the form stay open.
        type(edit, R.id.adddish_et_price, "");
        click(edit, R.id.adddish_tv_save);
        waitForToast("请输入价格");
        assertFalse(edit.isFinishing());

        // Row 2 is the add tile in this list.
        row(list, R.id.dishlist_rv_rights, 2).performClick();
        AddDishActivity add = launch(nextStarted(list));
        EditText name = add.findViewById(R.id.adddish_et_name);
        typeAtEnd(name, "十三香小龙虾拼盘");
        typeAtEnd(name, "大"); // a ninth character is taken back
        assertEquals("十三香小龙虾拼盘", name.getText().toString());
        // The refused ninth character leaves the cursor after the eighth.
        assertEquals(8, name.getSelectionStart());
        paste(name, "麻辣小龙虾十三香拼盘"); // ten at once: the first eight are kept
        assertEquals("麻辣小龙虾十三香", name.getText().toString());

        EditText price = add.findViewById(R.id.adddish_et_price);
        // A leading point is dropped.
        typeAtEnd(price, ".");
        assertEquals("", price.getText().toString());
        // Each character is inserted on its own, so the third decimal is dropped: 12.345 ends as
        // 12.34.
        typeAtEnd(price, "12.345");
        assertEquals("12.34", price.getText().toString());
        price.setText("");
        // Typed one by one, the text grows 2, 20, 200, 2000, 20000; the next 0 and the final 1 are
        // both refused, leaving 20000.
        typeAtEnd(price, "200001");
        assertEquals("20000", price.getText().toString());

        storageReady(add);
        click(add, R.id.adddish_tv_save);
        // Without an image the save is refused even though storage is ready.
        waitForToast("请添加图片");

        pickImage(add, 64);
        // With the server stopped the upload fails, so the form reports it and stays open.
        server.stop();
        click(add, R.id.adddish_tv_save);
        waitForToast("上传失败，请稍后重试");
        assertFalse(add.isFinishing());
    }

    @Test
    public void anImageOverTheLimitIsRefusedAndTheEarlierOneKept() throws Exception {
        DishListActivity list = dishList();
        AddDishActivity add = newDish(list);
        byte[] image = pickImage(add, 64);
        // 5 × 1024 × 1024 + 1 = 5,242,881 bytes, one byte over the limit.
        pickImage(add, 5 * 1024 * 1024 + 1);
        seen("请选择不超过5M的图片");
        storageReady(add);
        click(add, R.id.adddish_tv_save);
        waitFor("the new dish saved", add::isFinishing);
        // The dish is saved with the first picture, so the refused pick did not replace it.
        assertArrayEquals(image, bytes(dish("11", "酸菜鱼").getJSONArray("pic").getString(0)));
    }

    @Test
    public void expiredTokenOpensLogin() {
        Activity info = infoManager();
        prefs().edit().putString(ConstantUtil.SPS_TOKEN, "expired").commit();
        DishTitleActivity titles = open(info, R.id.infomanager_rl_dish);
        // The token was replaced after the hub opened, so the category screen's first request is
        // the one that fails.
        assertOpensLogin(titles);
        waitForToast("登录已失效，请重新登录");
    }

    // ------------------------------------------------------------------ steps

    /** Main screen → Me tab → info hub → dish categories, loaded from the stand-in. */
    private DishTitleActivity dishTitles() {
        TabMainActivity main = meTab();
        // The Me tab stores the shop id once its user info arrives; the hub is opened only after
        // that id is in the preferences.
        waitFor("the store id from the user info", () -> !prefs().getString(ConstantUtil.SPS_SHOPID, "").isEmpty());
        Activity info = open(main, R.id.fragment_user_ll_infomanager);
        DishTitleActivity titles = open(info, R.id.infomanager_rl_dish);
        // The loading view is hidden once the categories have been applied.
        waitFor("the categories", () -> titles.findViewById(R.id.dishtitle_ll_loading).getVisibility() == View.GONE);
        return titles;
    }

    /** …then 下一步 to the dishes of the first category. */
    private DishListActivity dishList() {
        DishTitleActivity titles = dishTitles();
        click(titles, R.id.dishtitle_tv_bottom);
        DishListActivity list = launch(nextStarted(titles));
        // The add tile alone is one row, so more than one means at least one dish has loaded.
        waitFor("the dishes", () -> rows(list, R.id.dishlist_rv_rights) > 1);
        return list;
    }

    /** The add tile's screen with 酸菜鱼 at 48.5 typed in. */
    private static AddDishActivity newDish(DishListActivity list) {
        row(list, R.id.dishlist_rv_rights, 2).performClick(); // the add tile
        AddDishActivity add = launch(nextStarted(list));
        type(add, R.id.adddish_et_name, "酸菜鱼");
        type(add, R.id.adddish_et_price, "48.5");
        return add;
    }

    /** Taps the image, and answers the system picker with a picture of this many bytes; returns its bytes. */
    private static byte[] pickImage(Activity add, int size) throws Exception {
        click(add, R.id.adddish_iv_img);
        byte[] image = new byte[size];
        // Seeding the generator with the size makes the bytes repeatable for a given size, and the
        // two sizes used give different contents.
        new Random(size).nextBytes(image);
        // Every pick writes the same file name in the app's files directory.
        File file = new File(app().getFilesDir(), "photo.jpg");
        Files.write(file.toPath(), image);
        pick(add, file);
        return image;
    }

    /** Waits for the storage access and the object name that the screen asks for on opening (it shows neither). */
    private static void storageReady(Activity add) {
        // waitForFields waits, by name, for the activity's client and sourceKey fields to be set.
        waitForFields(add, "client", "sourceKey");
    }

    private void nameInDialog(String name, int button) {
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.dishtitle_add_et_username)).setText(name);
        clickIn(dialog, button);
    }

    /** Types at the cursor, one character at a time, as a keyboard does. */
    private static void typeAtEnd(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Moving the cursor to the end before each insert puts every character after the last,
            // and inserting through the Editable runs the field's input filters as a key press
            // would.
            field.setSelection(field.length());
            field.getText().insert(field.getSelectionStart(), String.valueOf(c));
        }
    }

    /** Selects all and pastes the text over it, through the field's own paste. */
    private static void paste(EditText field, String text) {
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        // Selecting all first makes the paste replace the whole text, so the filters see the full
        // pasted string in one change.
        field.selectAll();
        field.onTextContextMenuItem(android.R.id.paste);
    }

    /** The category names that the screen shows (the add tile shows none). */
    private static List<String> titles(Activity titles) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(titles, R.id.dishtitle_rv_lists); i++) {
            TextView name = row(titles, R.id.dishtitle_rv_lists, i).findViewById(R.id.dishtitle_item_tv_msg);
            // A hidden name still adds an empty entry, so the add tile keeps its place in the
            // list.
            names.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : "");
        }
        return names;
    }

    /** The categories that the stand-in holds, in its order. */
    private List<String> categoryNames() {
        JSONArray data = get("/v1/merchant/store/menu/type/list?token=" + token())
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
            // A hidden container marks the add tile, which is shown as "+".
            rows.add(row.findViewById(R.id.dishlist_right_item_rl_container).getVisibility() != View.VISIBLE ? "+"
                    : text(row, R.id.dishlist_right_item_tv_name) + " " + text(row, R.id.dishlist_right_item_tv_price)
                    + " " + text(row, R.id.dishlist_right_item_tv_online));
        }
        return rows;
    }

    /** A category's dishes on the stand-in, in its order. */
    private JSONArray dishData(String typeId) {
        return get("/v1/merchant/store/menu/dish/list?token=" + token() + "&type_id=" + typeId).getJSONArray("data");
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
            // Returns the first dish with this title; null when the category has none.
            if (((JSONObject) dish).getString("title").equals(title)) {
                return (JSONObject) dish;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ touches on a list

    /** Taps a list's row as a finger does (these lists take taps through a gesture detector). */
    private static void tap(Activity activity, int list, int position) {
        View row = row(activity, list, position);
        float x = row.getLeft() + 10; // near the left edge: inside the row however wide the window lays the list out
        // The y coordinate is the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events share this down time, so the list reads them as one gesture.
        long down = SystemClock.uptimeMillis();
        touch(activity, list, MotionEvent.ACTION_DOWN, down, x, y);
        touch(activity, list, MotionEvent.ACTION_UP, down, x, y);
        // past the double-tap wait, so that the next tap counts as a tap of its own
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** Long-presses a row and drags it onto another as a finger does; the screen's ItemTouchHelper moves it. */
    private static void drag(Activity activity, int list, int from, int to) {
        View row = row(activity, list, from);
        float x = row.getLeft() + 10;
        float y = row.getTop() + row.getHeight() / 2f;
        // The end point uses the dragged row's height, and three quarters of it lies beyond the
        // target's middle, which is where ItemTouchHelper swaps rows.
        float end = row(activity, list, to).getTop() + row.getHeight() * 3 / 4f; // past the target's top edge
        long down = SystemClock.uptimeMillis();
        touch(activity, list, MotionEvent.ACTION_DOWN, down, x, y);
        // Holding past the long-press timeout, plus 100 ms, lets ItemTouchHelper start the drag.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The finger moves in 10-pixel steps; the last step is clamped to the end point, so the
        // loop always finishes exactly there.
        for (float at = y; at < end + 10; at += 10) {
            touch(activity, list, MotionEvent.ACTION_MOVE, down, x, Math.min(at, end));
            row(activity, list, 0); // lays the list out again after each move
        }
        // Releasing at the end point drops the row there.
        touch(activity, list, MotionEvent.ACTION_UP, down, x, end);
        // Idling lets the callbacks posted on drop run before the caller reads the list.
        idle();
    }

    private static void touch(Activity activity, int list, int action, long down, float x, float y) {
        // The event time is the current uptime while the down time stays that of the gesture;
        // metaState is 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        ((RecyclerView) activity.findViewById(list)).dispatchTouchEvent(event);
        // The event is returned to the pool once the list has handled it.
        event.recycle();
    }
}
