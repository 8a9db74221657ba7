/*
 * Robolectric tests for the store information screens, built on AppTestSupport helpers. Each test
 * opens the info hub or launches a screen directly, waits for the asynchronous server data to
 * reach the views, then checks view text, started intents and toasts. The map test installs
 * packages into the shadow package manager between clicks, so each click sees a different set of
 * installed apps. The token tests write an unusable token into preferences before launching, and
 * each screen must then lead to login and hide its loading view.
 */
package com.dalridex.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.dalridex.app.activity.ADActivity;
import com.dalridex.app.activity.AnnounceActivity;
import com.dalridex.app.activity.AnnounceHistoryActivity;
import com.dalridex.app.activity.CouponSettingActivity;
import com.dalridex.app.activity.DishTitleActivity;
import com.dalridex.app.activity.MyVideoActivity;
import com.dalridex.app.activity.ReceiptOrderActivity;
import com.dalridex.app.activity.InfoManagerActivity;
import com.dalridex.app.activity.IncomeInfoActivity;
import com.dalridex.app.activity.IncomeActivity;
import com.dalridex.app.activity.ExposeActivity;
import com.dalridex.app.activity.PackageSettingActivity;
import com.dalridex.app.activity.ShopInfoActivity;
import com.dalridex.app.activity.StoreInfoActivity;
import com.dalridex.app.utils.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The info hub and the store details with the store's map route. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends AppTestSupport {

    @Test
    public void infoHubRowsOpenTheirScreens() {
        Activity hub = infoManager();
        // rows and screens are parallel arrays: the row at index i must start the class at the
        // same index, so a new hub row needs its class added at the same position.
        int[] rows = {R.id.infomanager_rl_storeinfo, R.id.infomanager_rl_shopinfo, R.id.infomanager_rl_announce,
                R.id.infomanager_rl_dish, R.id.infomanager_rl_video, R.id.infomanager_rl_couponsetting,
                R.id.infomanager_rl_packagesetting, R.id.infomanager_rl_ad};
        Class<?>[] screens = {StoreInfoActivity.class, ShopInfoActivity.class, AnnounceActivity.class,
                DishTitleActivity.class, MyVideoActivity.class, CouponSettingActivity.class,
                PackageSettingActivity.class, ADActivity.class};
        // Checking right after each click ties every started intent to the row just clicked rather
        // than to an earlier one.
        for (int i = 0; i < rows.length; i++) {
            click(hub, rows[i]);
            // the ad row opens its screen only when the ad info has come back
            assertEquals(screens[i].getName(), nextStarted(hub).getComponent().getClassName());
        }
    }

    @Test
    public void storeDetailsShowTheStandInsStore() {
        // The store name view starts empty and is filled only when the details arrive, so a
        // non-empty name marks the end of loading.
        Activity store = open(infoManager(), R.id.infomanager_rl_storeinfo);
        waitFor("the store details", () -> !text(store, R.id.storeinfo_tv_storename).isEmpty());
        assertEquals("北京蜀香餐饮管理有限公司", text(store, R.id.storeinfo_tv_shopname));
        assertEquals("蜀香小馆（望京店）", text(store, R.id.storeinfo_tv_storename));
        assertEquals("北京-北京市-朝阳区", text(store, R.id.storeinfo_tv_address));
        assertEquals("10:00  至  22:00", text(store, R.id.storeinfo_tv_time));
        assertEquals("门店独立结算", text(store, R.id.storeinfo_tv_moneyuser));
        assertEquals("T+1天", text(store, R.id.storeinfo_tv_moneytype));
        assertEquals("6214830100002468", text(store, R.id.storeinfo_tv_bankcode));
        assertEquals("无", text(store, R.id.storeinfo_tv_boxservice));
        assertEquals(ACCOUNT, text(store, R.id.storeinfo_tv_account));
        // The facade and in-store photo lists are counted as adapter rows; each in-store caption
        // shows its position over the total, so the second of three reads 2/3.
        assertEquals(2, rows(store, R.id.storeinfo_rv_facade));
        assertEquals(3, rows(store, R.id.storeinfo_rv_instore));
        assertEquals("2/3", text(row(store, R.id.storeinfo_rv_instore, 1), R.id.storeinfo_recyitem_tv_msg));
    }

    @Test
    public void mapRowOpensAMapAppOrSaysNoneIsInstalled() {
        Activity store = open(infoManager(), R.id.infomanager_rl_storeinfo);
        waitFor("the store details", () -> !text(store, R.id.storeinfo_tv_storename).isEmpty());
        // Holding the shadow lets the test change which apps count as installed while the store
        // screen stays open.
        ShadowPackageManager apps = Shadows.shadowOf(app().getPackageManager());

        // With no map package installed the click only toasts and starts nothing.
        click(store, R.id.storeinfo_rl_addressmap);
        assertEquals("本机还没有安装相关地图应用", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(store).getNextStartedActivity());

        // Amap gets the coordinates that the stand-in converted from bd09 to gcj02
        apps.installPackage(app("com.autonavi.minimap"));
        // A one-element array lets the lambda hand the intent out, because locals captured by a
        // lambda must be effectively final.
        Intent[] amap = new Intent[1];
        // The click is repeated inside the wait: a click that starts nothing leaves amap[0] null,
        // and the wait tries again until an intent appears.
        waitFor("the converted coordinates", () -> {
            click(store, R.id.storeinfo_rl_addressmap);
            amap[0] = Shadows.shadowOf(store).getNextStartedActivity();
            return amap[0] != null;
        });
        assertEquals("com.autonavi.minimap", amap[0].getPackage());
        Uri route = amap[0].getData();
        // Latitude and longitude are compared within 1e-5 degrees because they come out of a
        // floating-point conversion.
        assertEquals(39.997975, Double.parseDouble(route.getQueryParameter("lat")), 1e-5);
        assertEquals(116.480841, Double.parseDouble(route.getQueryParameter("lon")), 1e-5);

        // Baidu Map comes first, with the store's own coordinates
        apps.installPackage(app("com.baidu.BaiduMap"));
        // With both packages installed, the one added second is chosen, and its location parameter
        // holds latitude then longitude joined by a comma.
        click(store, R.id.storeinfo_rl_addressmap);
        assertEquals("40.003821,116.487413",
                Shadows.shadowOf(store).getNextStartedActivity().getData().getQueryParameter("location"));
    }

    @Test
    public void staleTokenLeadsEachScreenToLogin() {
        // commit writes at once, so the token is in place before the first screen reads it.
        prefs().edit().putString(ConstantUtil.SPS_TOKEN, "stale").commit();
        // Only IncomeInfoActivity gets an extra here, a monthid in year-month form.
        Intent[] screens = {new Intent(app(), StoreInfoActivity.class), new Intent(app(), IncomeActivity.class),
                new Intent(app(), IncomeInfoActivity.class).putExtra("monthid", "2000-01"),
                new Intent(app(), ExposeActivity.class), new Intent(app(), ReceiptOrderActivity.class)};
        for (Intent intent : screens) {
            // Toasts are reset per screen so the latest toast belongs to the screen just launched.
            ShadowToast.reset();
            Activity screen = launch(intent);
            assertOpensLogin(screen);
            assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        }
        // The hub is left out of the list: it is checked through a click on its ad row, which must
        // lead to login as well.
        Activity hub = launch(InfoManagerActivity.class);
        click(hub, R.id.infomanager_rl_ad);
        assertOpensLogin(hub);
    }

    @Test
    public void staleTokenLeavesNoScreenLoading() {
        prefs().edit().putString(ConstantUtil.SPS_TOKEN, "stale").commit();
        Intent[] screens = {new Intent(app(), StoreInfoActivity.class), new Intent(app(), ShopInfoActivity.class),
                new Intent(app(), IncomeActivity.class),
                new Intent(app(), IncomeInfoActivity.class).putExtra("monthid", "2000-01"),
                new Intent(app(), ExposeActivity.class), new Intent(app(), AnnounceHistoryActivity.class)};
        int[] loading = {R.id.storeinfo_ll_loading, R.id.shopinfo_ll_loading, R.id.income_ll_loading,
                R.id.incomeinfo_ll_loading, R.id.expose_ll_loading, R.id.announcehistory_ll_loading};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = launch(screens[i]);
            assertOpensLogin(screen);
            // The short class name is the failure message, so a failing run names the screen whose
            // loading view is still visible.
            assertEquals(screens[i].getComponent().getShortClassName(), View.GONE,
                    screen.findViewById(loading[i]).getVisibility());
        }
    }

    @Test
    public void offlineScreensHideTheirLoadingView() {
        // A valid login is saved before the network is cut, so each screen gets past the token and
        // fails on connectivity instead.
        loginAndSaveToken();
        offline();
        Class<?>[] screens = {StoreInfoActivity.class, AnnounceHistoryActivity.class};
        int[] loading = {R.id.storeinfo_ll_loading, R.id.announcehistory_ll_loading};
        for (int i = 0; i < screens.length; i++) {
            ShadowToast.reset();
            Activity screen = launch(new Intent(app(), screens[i]));
            assertEquals(ConstantUtil.NET_NOT_CONNECTED, ShadowToast.getTextOfLatestToast());
            // The simple class name serves as the failure message, naming the screen whose loading
            // view stayed up.
            assertEquals(screens[i].getSimpleName(), View.GONE, screen.findViewById(loading[i]).getVisibility());
        }
    }

    // ------------------------------------------------------------------ helpers

    /** An installed app as the package manager lists it. */
    private static PackageInfo app(String packageName) {
        // The package name is set on both the PackageInfo and its ApplicationInfo, so the entry
        // agrees whichever of the two is read.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }
}
