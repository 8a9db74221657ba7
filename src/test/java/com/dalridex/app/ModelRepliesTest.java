/*
 * Calls the two models directly with one listener each and records every callback with the thread
 * it ran on, so a test can tell which callback fired and whether it came on the main looper.
 * askBoth sends the user-info GET and the order-setting POST together with the same token; each
 * test then waits on the recorded calls, on a toast, or on the HTTP client's dispatcher. The last
 * test points the client at a local HttpServer that answers 200 with no body, to show that neither
 * listener is called.
 */
package com.dalridex.app;

import android.os.Looper;

import com.dalridex.app.domain.UserInfoItem;
import com.dalridex.app.listener.UpdateOrderSettingListener;
import com.dalridex.app.listener.UserInfoListener;
import com.dalridex.app.model.impl.UpdateOrderSettingModelImpl;
import com.dalridex.app.model.impl.UserinfoModelImpl;
import com.dalridex.app.utils.OkhttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The reply branches every job rests on, through two of the models as the screens call them:
 * UserinfoModelImpl (a GET) and UpdateOrderSettingModelImpl (a POST form), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRepliesTest extends AppTestSupport {

    /** The listener calls made, each with the thread it ran on. */
    private final List<String> calls = new ArrayList<>();

    private final UserInfoListener userInfo = new UserInfoListener() {
        @Override
        public void onUserInfoSuccess(UserInfoItem item) {
            called("user info " + item.getStoreName());
        }

        @Override
        public void onUserInfoTokenError() {
            called("user info token error");
        }
    };

    private final UpdateOrderSettingListener setting = new UpdateOrderSettingListener() {
        @Override
        public void onUpdateOrderSettingSuccess() {
            called("setting saved");
        }

        @Override
        public void onUpdateOrderSettingTokenError() {
            called("setting token error");
        }
    };

    @Test
    public void codeZeroReachesTheSuccessCallbackOnTheMainThread() {
        String token = loginAndSaveToken();
        // Both requests are in flight at once, so the order of the two recorded calls is not fixed
        // and the checks use contains.
        askBoth(token, "2");
        waitFor("both replies", () -> calls.size() == 2);
        assertTrue(calls.contains("user info 蜀香小馆（望京店） on main"));
        assertTrue(calls.contains("setting saved on main"));
        // The serialSwitch sent is stored and read back as orderSwitch.
        assertEquals("2", get("/v1/merchant/store/setting?token=" + token).getJSONObject("data").getString("orderSwitch"));
    }

    @Test
    public void tokenErrorShowsTheMessageAndReachesTheTokenErrorCallback() {
        // A token that was never issued produces the token-error reply for both models.
        askBoth("0123456789abcdef", "2");
        waitFor("both replies", () -> calls.size() == 2);
        assertTrue(calls.contains("user info token error on main"));
        assertTrue(calls.contains("setting token error on main"));
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
    }

    @Test
    public void anotherCodeOnlyShowsItsMessage() {
        String token = loginAndSaveToken();
        // A serialSwitch of 3 is refused by the server, which shows its message and calls no
        // setting callback.
        askBoth(token, "3");
        waitFor("the refusal", () -> ShadowToast.showedToast("serialSwitch 只能为 1 或 2"));
        waitFor("the user info", () -> calls.size() == 1);
        assertEquals("[user info 蜀香小馆（望京店） on main]", calls.toString());
        // The refused request left the stored setting at "1".
        assertEquals("1", get("/v1/merchant/store/setting?token=" + token).getJSONObject("data").getString("orderSwitch"));
    }

    @Test
    public void aFailedOrBlankReplyCallsNothing() throws IOException {
        String token = loginAndSaveToken();
        // With the server stopped both requests fail, and the wait counts the two okhttp log
        // entries.
        server.stop();
        askBoth(token, "2");
        waitFor("both requests failed", () -> ShadowLog.getLogsForTag("okhttp").size() == 2 && idleCalls());

        // Port 0 lets the system pick a free port.
        HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger served = new AtomicInteger();
        blank.createContext("/", exchange -> {
            // A length of -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            served.incrementAndGet();
        });
        blank.start();
        try {
            // The system property redirects the client to the blank server for these two requests.
            System.setProperty(OkhttpUtil.SERVER_PROPERTY, "http://127.0.0.1:" + blank.getAddress().getPort());
            askBoth(token, "2");
            waitFor("both blank replies read", () -> served.get() == 2 && idleCalls());
        } finally {
            // Stopping in finally frees the port even if the wait fails.
            blank.stop(0);
        }
        assertEquals("[]", calls.toString());
    }

    private void askBoth(String token, String serialSwitch) {
        Map<String, String> params = new HashMap<>();
        params.put("userToken", token);
        new UserinfoModelImpl().getUserInfo(params, userInfo);
        // The setting call gets its own copy of the map, so adding its fields does not change the
        // map the user-info model was given.
        params = new HashMap<>(params);
        params.put("isTabSwitch", "true");
        params.put("serialSwitch", serialSwitch);
        new UpdateOrderSettingModelImpl().updateOrderSetting(params, setting);
    }

    private void called(String what) {
        // The calling thread is told by comparing its looper with the main looper.
        calls.add(what + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
    }

    /** No request is still being answered, and whatever the replies posted has run. */
    private static boolean idleCalls() {
        // Running the main looper's queue first makes any posted callback run before the check
        // that no call is still running.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return OkhttpUtil.getClient().dispatcher().runningCallsCount() == 0;
    }
}
