/*
 * Drives the app's account, settings and About screens through Robolectric against the local
 * ShopServer that AppTestSupport starts for each test. Assertions cover screens, toasts, saved
 * preferences and files. The first group runs whole user jobs; the second checks refusals and the
 * permission and Wi-Fi rules. Update tests call serveDownloads before opening any screen, so the
 * app's FileDownloader reaches a download service running in this process, and closeDownloads
 * unbinds it after each test. Tests that call signedLikeTheApp see the download installed; those
 * that don't see it rejected and deleted.
 */
package com.dalridex.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.dalridex.app.activity.AboutusActivity;
import com.dalridex.app.activity.ForgetPsdActivity;
import com.dalridex.app.activity.LoginActivity;
import com.dalridex.app.activity.ResetPsdActivity;
import com.dalridex.app.activity.SettingActivity;
import com.dalridex.app.activity.SplashActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.activity.UserAgreementActivity;
import com.dalridex.app.utils.ConstantUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Start, accounts, settings and About: each job through the real screens against the server
 * stand-in, then the rules and error paths they rest on. The update downloads run in
 * FileDownloader's own download service, bound in this process (see {@link #serveDownloads()}).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * It differs from PASSWORD, so the two passwords' login replies tell whether a reset took
     * effect.
     */
    private static final String NEW_PASSWORD = "654321";

    @After
    public void closeDownloads() {
        // This runs after every test, including those that never bound, so no binding from one
        // test is left for the next.
        FileDownloader.getImpl().unBindService();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void forgotPasswordSetsANewPasswordWithTheSmsCode() {
        // The countdown, the SMS code, the reset and the login with the new password run in one
        // sequence, as a user would meet them.
        LoginActivity login = launch(LoginActivity.class);
        ForgetPsdActivity forget = open(login, R.id.login_tv_forget);
        type(forget, R.id.forget_et_account, ACCOUNT);
        // The click starts MyCountTimer at once, so its first tick has already shown 60s and
        // disabled the button.
        click(forget, R.id.forget_tv_code);
        assertEquals("60s", text(forget, R.id.forget_tv_code));
        assertFalse(forget.findViewById(R.id.forget_tv_code).isEnabled());
        // The app's "logincode" log entry is the sign that the server's reply to the code request
        // has been handled.
        waitFor("the code request answered", () -> !ShadowLog.getLogsForTag("logincode").isEmpty());
        // Reaching 59s needs the looper clock to pass a second; waitFor advances it in 20 ms steps
        // alongside real time.
        waitFor("the button counting down", () -> "59s".equals(text(forget, R.id.forget_tv_code)));

        // the SMS the stand-in sends: the test asks for the code itself, as a phone would receive it
        String code = post("/v1/merchant/user/code", "mobile", ACCOUNT).getJSONObject("data").getString("code");
        type(forget, R.id.forget_et_code, code);
        // The code is not checked at this step: in resetRefuses, "000000" also reaches the reset
        // screen, and only the reset submit is refused.
        ResetPsdActivity reset = open(forget, R.id.forget_tv_submit);
        type(reset, R.id.resetpsd_et_psd1, NEW_PASSWORD);
        type(reset, R.id.resetpsd_et_psd2, NEW_PASSWORD);
        // A successful reset starts a fresh LoginActivity, which this test fills in again.
        LoginActivity again = open(reset, R.id.resetpsd_tv_submit);
        assertTrue(ShadowToast.showedToast("修改成功"));

        type(again, R.id.login_et_account, ACCOUNT);
        type(again, R.id.login_et_psd, NEW_PASSWORD);
        click(again, R.id.login_tv_login);
        // nextStarted waits for the login request's reply before reading which screen was started.
        assertEquals(TabMainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // The old password now gets code 1, while in resetRefuses the unchanged password still
        // gets 0.
        assertEquals(1, post("/v1/merchant/user/login", "mobile", ACCOUNT, "password", PASSWORD).getIntValue("code"));
    }

    @Test
    public void settingsSwitchesKeepTheirStateAcrossAReopening() {
        TabMainActivity main = meTab();
        SettingActivity settings = open(main, R.id.fragment_user_iv_setting);
        // The notification switch starts switched on.
        assertEquals(R.drawable.img_setting_switch_on, image(settings, R.id.setting_iv_switch));
        click(settings, R.id.setting_iv_switch);
        // The reopened screen shows both switches off after one click each, so the Wi-Fi update
        // switch also starts on.
        click(settings, R.id.setting_iv_wifiupdate);
        // The old screen is finished and a new SettingActivity is opened, so the states checked
        // next come from storage rather than from the old screen's views.
        settings.finish();

        SettingActivity reopened = open(main, R.id.fragment_user_iv_setting);
        assertEquals(R.drawable.img_setting_switch_off, image(reopened, R.id.setting_iv_switch));
        assertEquals(R.drawable.img_setting_switch_off, image(reopened, R.id.setting_iv_wifiupdate));
        click(reopened, R.id.setting_iv_switch);
        // A third screen, launched directly rather than from the Me tab, sees the switch back on.
        assertEquals(R.drawable.img_setting_switch_on, image(launch(SettingActivity.class), R.id.setting_iv_switch));
    }

    @Test
    public void logoutClearsTheTokenAndOpensTheLoginScreen() {
        TabMainActivity main = meTab();
        SettingActivity settings = open(main, R.id.fragment_user_iv_setting);
        Activity login = open(settings, R.id.setting_tv_exit);
        assertEquals(LoginActivity.class, login.getClass());
        // The null default tells a removed token apart from the empty string the app writes.
        assertEquals("", prefs().getString(ConstantUtil.SPS_TOKEN, null));
        // Both settings and main are finishing, so the login screen is all that is left.
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheUserAgreement() {
        AboutusActivity about = openAbout();
        assertEquals("超级聚猩-1.0", text(about, R.id.aboutus_tv_versionname));
        assertEquals(UserAgreementActivity.class, open(about, R.id.aboutus_tv_agreement).getClass());
    }

    @Test
    public void aboutDownloadsTheNewerVersionAndItsSignatureCheckRejectsIt() {
        serveDownloads();
        AboutusActivity about = openAbout();
        // The dialog already showing is remembered, so nextDialog waits for a new one instead of
        // returning it.
        Dialog shown = dialog();
        click(about, R.id.aboutus_tv_update);
        Dialog update = nextDialog(shown);
        assertEquals("发现新版本 1.1", text(update, R.id.aboutus_dialog_title));
        assertEquals("立即更新", text(update, R.id.aboutus_dialog_tv_positive));
        clickIn(update, R.id.aboutus_dialog_tv_positive);

        // the stand-in's file is no signed APK: the app deletes it and says so, and installs nothing
        seen("下载文件异常");
        // No install screen was started, and no file with either ending is left for versionCode 2.
        assertNull(Shadows.shadowOf(about).getNextStartedActivity());
        assertFalse(downloaded(".apk").exists());
        assertFalse(downloaded(".temp").exists());
    }

    @Test
    public void mainScreenPromptsForTheNewerVersionOnResumeAndInstallsTheDownload() {
        serveDownloads();
        // The signature is registered before any download, so the file that lands at the
        // versionCode 2 path reads as the app signed like the installed one.
        signedLikeTheApp("2");
        TabMainActivity main = mainScreen();
        // Passing null accepts any showing dialog: the prompt appears on resume without a click.
        Dialog prompt = nextDialog(null);
        assertEquals("发现新版本 1.1", text(prompt, R.id.aboutus_dialog_title));
        assertEquals("新预订提醒更及时\n修复已知问题", text(prompt, R.id.aboutus_dialog_tv_updatemsg));
        assertEquals("立即更新", text(prompt, R.id.aboutus_dialog_tv_positive));
        clickIn(prompt, R.id.aboutus_dialog_tv_positive);
        assertInstalls(nextStarted(main));
    }

    @Test
    public void aKeptDownloadOfAnOlderReleaseIsNotOfferedForTheNewerOne() throws Exception {
        serveDownloads();
        signedLikeTheApp("2");
        AboutusActivity about = openAbout();
        Dialog shown = dialog();
        click(about, R.id.aboutus_tv_update);
        Dialog first = nextDialog(shown);
        clickIn(first, R.id.aboutus_dialog_tv_positive);
        // The install intent is taken off the queue unanswered, as if the user backed out of the
        // installer, and cjjx.app_2.apk stays on disk.
        waitFor("the install", () -> Shadows.shadowOf(about).peekNextStartedActivity() != null);
        Shadows.shadowOf(about).getNextStartedActivity();

        // the install was cancelled, and the server has since published versionCode 3
        synchronized (server) {
            state().getJSONObject("version").put("versionCode", "3");
        }
        click(about, R.id.aboutus_tv_update);
        Dialog second = nextDialog(first);
        // The button asks to download rather than showing "免流量安装", which in mainScreenDeletes
        // marks a file already present, so the kept versionCode 2 file is not offered for
        // versionCode 3.
        assertEquals("立即更新", text(second, R.id.aboutus_dialog_tv_positive));
        clickIn(second, R.id.aboutus_dialog_tv_positive);
        seen("下载文件异常"); // versionCode 3 is downloaded, and the stand-in's file is no signed APK
        // The versionCode 2 file survives the failed versionCode 3 download.
        assertTrue(downloaded("2", ".apk").exists());
    }

    @Test
    public void mainScreenDeletesAFileAtTheUpdateNameThatIsNotTheSignedApp() throws Exception {
        serveDownloads();
        // Three arbitrary bytes go at the path a finished versionCode 2 download would use, with
        // no archive info registered for it.
        File planted = downloaded(".apk");
        planted.getParentFile().mkdirs();
        Files.write(planted.toPath(), new byte[]{1, 2, 3});
        TabMainActivity main = mainScreen();
        Dialog prompt = nextDialog(null);
        // The file already present makes the prompt offer an install without downloading.
        assertEquals("免流量安装", text(prompt, R.id.aboutus_dialog_tv_positive));
        clickIn(prompt, R.id.aboutus_dialog_tv_positive);
        // The install attempt reports the error, starts no installer and deletes the planted file.
        seen("下载文件异常");
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertFalse(planted.exists());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void splashSendsAnUnknownTokenToLoginAndExplainsADeniedPermission() {
        // The server never issued this token; once permissions are granted, splash still goes to
        // login.
        prefs().edit().putString(ConstantUtil.SPS_TOKEN, "0123456789abcdef").commit();
        SplashActivity splash = launch(SplashActivity.class);
        // Splash asks for both permissions in one request.
        String[] asked = Shadows.shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // The callback is called directly with the first permission granted and the second denied,
        // which is enough to bring up the explanation.
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_CODE_ASK_EXTER, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Dialog explanation = dialog();
        assertTrue(explanation.isShowing());
        // The explanation's positive button opens the system's details page for the package
        // cjjx.app.
        clickIn(explanation, R.id.permission_dialog_tv_positive);
        Intent settings = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:cjjx.app", settings.getDataString());
        Shadows.shadowOf(splash).getNextStartedActivity(); // the permission request itself

        // Both permissions are granted before a second splash is launched, so it goes on past the
        // request; nextStarted then reports where the unknown token leads.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity next = launch(nextStarted(launch(SplashActivity.class)));
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_tv_login);
        assertTrue(ShadowToast.showedToast("请输入账号"));
        type(login, R.id.login_et_account, ACCOUNT);
        // A password of spaces is refused like an empty one.
        type(login, R.id.login_et_psd, "  ");
        click(login, R.id.login_tv_login);
        assertTrue(ShadowToast.showedToast("请输入密码"));

        type(login, R.id.login_et_psd, "000000");
        click(login, R.id.login_tv_login);
        // The wrong password does reach the server, and seen waits for the toast shown with its
        // reply.
        seen("账号或密码错误");
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The "" default lets both a missing token and an empty one pass.
        assertEquals("", prefs().getString(ConstantUtil.SPS_TOKEN, ""));
    }

    @Test
    public void resetRefusesMissingInputDifferingPasswordsAndAWrongCode() {
        ForgetPsdActivity forget = launch(ForgetPsdActivity.class);
        // Without a phone number, no countdown starts and the button stays enabled.
        click(forget, R.id.forget_tv_code);
        assertTrue(ShadowToast.showedToast("请输入手机号"));
        assertTrue(forget.findViewById(R.id.forget_tv_code).isEnabled());
        type(forget, R.id.forget_et_account, ACCOUNT);
        click(forget, R.id.forget_tv_submit);
        assertTrue(ShadowToast.showedToast("请输入验证码"));
        // Submitting without a code starts no screen.
        assertNull(Shadows.shadowOf(forget).getNextStartedActivity());

        type(forget, R.id.forget_et_code, "000000");
        ResetPsdActivity reset = open(forget, R.id.forget_tv_submit);
        type(reset, R.id.resetpsd_et_psd1, NEW_PASSWORD);
        type(reset, R.id.resetpsd_et_psd2, NEW_PASSWORD + "0");
        click(reset, R.id.resetpsd_tv_submit);
        assertTrue(ShadowToast.showedToast("两次密码不一致"));

        // no code was sent, so the stand-in refuses the reset and the password stays
        type(reset, R.id.resetpsd_et_psd2, NEW_PASSWORD);
        click(reset, R.id.resetpsd_tv_submit);
        seen("验证码错误");
        assertNull(Shadows.shadowOf(reset).getNextStartedActivity());
        // Code 0 means the original password still logs in, unlike the code 1 seen after the
        // successful reset.
        assertEquals(0, post("/v1/merchant/user/login", "mobile", ACCOUNT, "password", PASSWORD).getIntValue("code"));
    }

    @Test
    public void onWifiTheUpdateSwitchDecidesBetweenPromptAndSilentDownload() {
        serveDownloads();
        signedLikeTheApp("2");
        // Reporting a connected Wi-Fi network makes the Wi-Fi update switch apply.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // switched off: the prompt comes first, nothing is downloaded
        prefs().edit().putBoolean(ConstantUtil.SPS_ISWIFIUPDATE, false).commit();
        TabMainActivity main = mainScreen();
        Dialog prompt = nextDialog(null);
        assertEquals("立即更新", text(prompt, R.id.aboutus_dialog_tv_positive));
        // With the switch off, the prompt appears before anything is downloaded.
        assertFalse(downloaded(".apk").exists());
        // The prompt is cancelled and the screen finished, so the next launch is a fresh main
        // screen.
        clickIn(prompt, R.id.aboutus_dialog_tv_cancel);
        main.finish();

        // switched on: the file downloads silently, then the prompt offers to install it
        prefs().edit().putBoolean(ConstantUtil.SPS_ISWIFIUPDATE, true).remove(ConstantUtil.SPS_BEFORE_NETVERSION).commit();
        TabMainActivity again = launch(TabMainActivity.class);
        // The cancelled prompt is passed in, so only a new dialog counts.
        Dialog ready = nextDialog(prompt);
        assertEquals("免流量安装", text(ready, R.id.aboutus_dialog_tv_positive));
        // The file is already on disk when the prompt shows, which is why the button offers
        // "免流量安装".
        assertTrue(downloaded(".apk").exists());
        clickIn(ready, R.id.aboutus_dialog_tv_positive);
        assertInstalls(nextStarted(again));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * About, as the user reaches it: the Me tab, its settings gear, then "about us" (the main
     * screen's own update prompt, shown on resume, is cancelled first).
     */
    private AboutusActivity openAbout() {
        // Logging in and launching main brings up the resume prompt, which is cancelled so the
        // About screen's update checks start with no dialog of their own showing.
        TabMainActivity main = mainScreen();
        clickIn(nextDialog(null), R.id.aboutus_dialog_tv_cancel);
        // The Me tab is selected because its page holds the settings gear.
        click(main, R.id.tabmain_rl_user);
        SettingActivity settings = open(main, R.id.fragment_user_iv_setting);
        return open(settings, R.id.setting_rl_aboutus);
    }

    /**
     * Runs FileDownloader's own download service (the separate-process one the app binds by
     * default) in this process, and hands its binder to the app's bindService as the system would.
     * The service takes over the one message flow that both sides share here; it is handed back
     * to the app's side, where the service's messages land as they would after crossing over.
     */
    private static void serveDownloads() {
        // FileProvider keeps the storage roots it read first, maybe in another test class
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Write access lets the service save the download to external storage.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric creates the service class the app binds by default, and its onBind supplies
        // the binder that is registered next.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        Intent intent = new Intent(app(), FileDownloadService.SeparateProcessService.class);
        // The binder is registered for the service's component, so the app's bindService connects
        // straight to the instance created here.
        Shadows.shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    private static File downloaded(String ext) {
        // versionCode "2" is the release the server offers in these tests.
        return downloaded("2", ext);
    }

    /** Where the app keeps the download for this server versionCode. */
    private static File downloaded(String versionCode, String ext) {
        // Example: versionCode "2" and ".apk" give <external storage>/cjjx/app/cjjx.app_2.apk.
        return new File(Environment.getExternalStorageDirectory() + "/cjjx/app/cjjx.app_" + versionCode + ext);
    }

    /** Makes the download for this server versionCode read as this app, signed as the installed one. */
    private static void signedLikeTheApp(String versionCode) {
        // One Signature object is set on both the installed package and the archive info, so the
        // two compare equal; its bytes mean nothing beyond that.
        Signature signature = new Signature("0a0b0c");
        ShadowPackageManager pm = Shadows.shadowOf(app().getPackageManager());
        pm.getInternalMutablePackageInfo("cjjx.app").signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = "cjjx.app";
        archive.signatures = new Signature[]{signature};
        // The archive info is keyed by path, so it applies to whatever file is later written
        // there, including a download that has not yet happened.
        pm.setPackageArchiveInfo(downloaded(versionCode, ".apk").getAbsolutePath(), archive);
    }

    private static void assertInstalls(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the cjjx.app.provider authority rather than a file
        // path.
        assertEquals("content://cjjx.app.provider/apk/cjjx.app_2.apk", install.getDataString());
        // A non-empty file shows that the download completed before the install was started.
        assertTrue(downloaded(".apk").length() > 0);
    }

    private static Dialog nextDialog(Dialog previous) {
        // Dialogs are compared by identity, so a newer dialog counts only when it is a different
        // object from previous and is showing.
        waitFor("a dialog", () -> dialog() != null && dialog() != previous && dialog().isShowing());
        return dialog();
    }
}
