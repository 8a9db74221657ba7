package com.dalridex.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.utils.ConstantUtil;
import com.dalridex.app.utils.OkhttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import cjjx.app.R;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Shared set-up of the app's tests: a fresh server stand-in for each test, the setting that points
 * the app at it, and the steps that drive the screens as the user would.
 */
public abstract class AppTestSupport {

    public static final String ACCOUNT = "13800138000";
    public static final String PASSWORD = "123456";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        System.setProperty(OkhttpUtil.SERVER_PROPERTY, server.getBaseUrl());
    }

    /** Screens this test opened; they are closed after it, so no poll or subscriber outlives it. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void stopServer() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = opened.get(i);
            if (!controller.get().isDestroyed()) {
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    controller.destroy();
                }
            }
        }
        opened.clear();
        server.stop();
        System.clearProperty(OkhttpUtil.SERVER_PROPERTY);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences(ConstantUtil.SPS_NAME, Context.MODE_PRIVATE);
    }

    /** Runs the main looper, its clock following real time, until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        idle();
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another one, and returns that intent. */
    public static Intent nextStarted(Activity from) {
        final Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), () -> {
            next[0] = Shadows.shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Asserts that the screen's next start is the login screen, as on a token error. */
    public static void assertOpensLogin(Activity from) {
        assertEquals(LoginActivity.class.getName(), nextStarted(from).getComponent().getClassName());
    }

    /** Starts the activity that the intent names, as the system would. */
    public static <T extends Activity> T launch(Intent intent) {
        return AppTestSupport.<T>start(intent).get();
    }

    /**
     * As launch, returning the screen's controller, for what the system does to a screen later
     * (back to it, letting it go); it is closed after the test all the same.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            opened.add(controller);
            return controller.setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(app(), type));
    }

    /** Clicks the view and opens the screen it starts, as the system would. */
    public static <T extends Activity> T open(Activity from, int id) {
        click(from, id);
        return launch(nextStarted(from));
    }

    /**
     * Answers the image picker that the screen started with this file, as the system picker does,
     * and hands the picker screen's answer back to the screen.
     */
    public static void pick(Activity screen, File file) {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        Activity matisse = launch(request.intent);
        ShadowActivity.IntentForResult system = Shadows.shadowOf(matisse).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
        Shadows.shadowOf(matisse).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(matisse.isFinishing());
        Shadows.shadowOf(screen).receiveResult(request.intent, Shadows.shadowOf(matisse).getResultCode(),
                Shadows.shadowOf(matisse).getResultIntent());
        idle();
    }

    /** The main screen, logged in as the seeded merchant. */
    protected TabMainActivity mainScreen() {
        loginAndSaveToken();
        return launch(TabMainActivity.class);
    }

    /** The main screen with its Me tab shown. */
    protected TabMainActivity meTab() {
        TabMainActivity main = mainScreen();
        click(main, R.id.tabmain_rl_user);
        return main;
    }

    /** The Me tab's info hub, opened as the user does. */
    protected Activity infoManager() {
        return open(meTab(), R.id.fragment_user_ll_infomanager);
    }

    /** Rows that a RecyclerView's adapter holds once the list has loaded. */
    public static int rows(Activity activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The view of a list's row, laid out as the screen shows it. */
    public static View row(Activity activity, int id, int position) {
        return row((RecyclerView) activity.findViewById(id), position);
    }

    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog shown last, or null. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a toast with this text among all shown since ShadowToast.reset(), later ones too. */
    public static void seen(String toast) {
        waitFor("toast " + toast, () -> ShadowToast.showedToast(toast));
    }

    /** Clicks and waits for the toast the click shows (other toasts, e.g. of late replies, may come in between). */
    public static void clickForToast(Activity activity, int id, String toast) {
        ShadowToast.reset();
        click(activity, id);
        seen(toast);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The drawable resource an ImageView shows. */
    public static int image(Activity activity, int id) {
        return Shadows.shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Drags a finger slowly over the list: up (dy &lt; 0) to load the next page, down to refresh. */
    public static void drag(Activity activity, int layoutId, int dy) {
        View layout = activity.findViewById(layoutId);
        float x = layout.getWidth() / 2f;
        float y = dy < 0 ? layout.getHeight() - 20 : 20;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            // the last ten moves hold the finger still, so that no fling follows
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * Math.min(i, 30) / 30f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** A finger pulling a refresh layout's list down from its top, as for a refresh. */
    public static void pullDown(View target) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 120; y <= 900; y += 20) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 300, 900, 0));
        idle();
    }

    /** No network, as the app's check sees it. */
    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The date this many days from today, as yyyy-MM-dd. */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A field of an object that shows it nowhere (a screen's reply, the stand-in's data). */
    public static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen's setup replies have filled these fields (e.g. storage access). */
    public static void waitForFields(Activity activity, String... names) {
        waitFor("the replies the screen starts with", () -> {
            for (String name : names) {
                if (field(activity, name) == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The app's saved token. */
    protected static String token() {
        return prefs().getString(ConstantUtil.SPS_TOKEN, "");
    }

    /** Logs in on the server stand-in as the seeded merchant and saves the token as the app does. */
    protected String loginAndSaveToken() {
        JSONObject reply = post("/v1/merchant/user/login", "mobile", ACCOUNT, "password", PASSWORD);
        String token = reply.getJSONObject("data").getString("token");
        prefs().edit().putString(ConstantUtil.SPS_TOKEN, token).putString(ConstantUtil.SPS_ACCOUNT, ACCOUNT).commit();
        return token;
    }

    /** A request of the test's own to the server stand-in, for what the app does not show. */
    protected JSONObject get(String pathAndQuery) {
        return call(new Request.Builder().url(server.getBaseUrl() + pathAndQuery).build());
    }

    /** The stand-in's data (read and written under synchronized(server)), for what no request reaches. */
    protected JSONObject state() {
        return (JSONObject) field(server, "state");
    }

    /** The bytes at an address, e.g. an object in the stand-in's storage. */
    protected static byte[] bytes(String url) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected JSONObject post(String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        return call(new Request.Builder().url(server.getBaseUrl() + path).post(body.build()).build());
    }

    private static JSONObject call(Request request) {
        try (Response response = CLIENT.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
