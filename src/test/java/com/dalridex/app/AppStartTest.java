/*
 * Runs the app's start path with Robolectric's native graphics. A first start goes splash, login,
 * main screen and waits for the home lists to fill from the local ShopServer; a saved token takes
 * splash straight to the main screen. Each screen passes through show, which prints its class name
 * and saves a PNG of its window under target/screens, numbered by the static screens counter. Both
 * permissions are granted before each test, so splash goes on without asking.
 */
package com.dalridex.app;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.SplashActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.utils.ConstantUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The start job, as the app's host runs it: the server stand-in on a local port, then
 * SplashActivity with the setting pointing at it. Each screen reached is printed and saved as a
 * PNG under target/screens/. README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestSupport {

    /**
     * It is static, so numbering carries over from one test to the next: three screens in the
     * first test and two in the second give files 1 to 5.
     */
    private static int screens;

    @Before
    public void grantPermissions() {
        // These are the permissions splash requests, granted before it launches.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        System.out.println("server stand-in at " + server.getBaseUrl());
    }

    @Test
    public void firstStartLogsInAndReachesTheHomeLists() {
        Activity splash = show(launch(SplashActivity.class));
        // launch(nextStarted(splash)) opens whatever screen splash started, and the class check
        // follows.
        Activity login = show(launch(nextStarted(splash)));
        assertEquals(LoginActivity.class, login.getClass());

        type(login, R.id.login_et_account, ACCOUNT);
        type(login, R.id.login_et_psd, PASSWORD);
        click(login, R.id.login_tv_login);
        Activity main = launch(nextStarted(login));
        assertEquals(TabMainActivity.class, main.getClass());
        // A non-empty saved token shows the login reply was stored.
        assertFalse(prefs().getString(ConstantUtil.SPS_TOKEN, "").isEmpty());

        // Rows are counted from the window's root, because the lists sit inside a fragment's
        // views; waitFor allows the server's replies up to 10 s.
        waitFor("the home lists from the server", () -> homeListRows(main.getWindow().getDecorView()) > 0);
        show(main);
    }

    @Test
    public void savedTokenGoesStraightToTheMainScreen() {
        // The token is saved by a direct login request, so this start never passes through the
        // login screen.
        loginAndSaveToken();
        Activity splash = show(launch(SplashActivity.class));
        Activity main = show(launch(nextStarted(splash)));
        assertEquals(TabMainActivity.class, main.getClass());
    }

    /** Rows shown by the home tab's two lists (waiting and today). */
    private static int homeListRows(View view) {
        int rows = 0;
        // The recursion visits every view, so each list with this id adds its own count, and a
        // list whose adapter is not yet set adds 0.
        if (view instanceof RecyclerView && view.getId() == R.id.fragment_homemanager_rv_lists) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            rows += adapter == null ? 0 : adapter.getItemCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += homeListRows(((ViewGroup) view).getChildAt(i));
            }
        }
        return rows;
    }

    /** Prints the screen's name and saves what it shows. */
    private Activity show(Activity activity) {
        String name = activity.getClass().getSimpleName();
        System.out.println("screen: " + name);
        View root = activity.getWindow().getDecorView();
        // The size is raised to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, which a window not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // With native graphics mode the canvas draws real pixels, so the PNG shows what the screen
        // shows.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter is incremented before the file is named, so the first file is
        // 1-SplashActivity.png.
        try (OutputStream out = new FileOutputStream(new File(dir, (++screens) + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // The IOException is wrapped in an AssertionError, so a failed write fails the test
            // without a throws clause.
            throw new AssertionError(e);
        }
        return activity;
    }
}
