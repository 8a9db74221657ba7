/*
 * Checks the Me tab against the same server the app reads. It fetches the user info, order counts
 * and pay totals with the saved token. It then waits until the tab shows the matching store name,
 * today's order count and today's income before checking the remaining figures.
 */
package com.dalridex.app;

import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;

/** The Me tab: the store's name, its day counts and income from the server. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest extends AppTestSupport {

    @Test
    public void meTabShowsStoreNameDayCountsAndIncome() {
        TabMainActivity main = meTab();
        String token = token();

        String store = get("/v1/merchant/user/info?token=" + token).getJSONObject("data").getString("storeName");
        JSONObject counts = get("/v2/merchant/order/pay/count?token=" + token).getJSONObject("data");
        JSONObject pay = get("/v2/merchant/pay/count?token=" + token).getJSONObject("data");
        // The three figures come from separate requests, so the wait holds until all three match
        // rather than trusting whichever lands first.
        waitFor("the Me tab's figures", () -> store.equals(text(main, R.id.fragment_user_tv_username))
                && counts.getString("dayCount").equals(text(main, R.id.fragment_user_tv_today_ordernum))
                && yuan(pay.getString("dayPay")).equals(text(main, R.id.fragment_user_tv_today_ordermoney)));
        assertEquals(counts.getString("yesterdayCount"), text(main, R.id.fragment_user_tv_yest_ordernum));
        assertEquals(counts.getString("createDayCount"), text(main, R.id.fragment_user_tv_today_preorder));
        assertEquals(counts.getString("createYesterdayCount"), text(main, R.id.fragment_user_tv_yest_preorder));
        assertEquals(yuan(pay.getString("yesterdayPay")), text(main, R.id.fragment_user_tv_yset_ordermoney));
    }

    /** Fen as the tab shows yuan: "34600" is "346.00". */
    private static String yuan(String fen) {
        // For whole-number input, movePointLeft(2) divides by 100 with two decimals, so 34600
        // gives 346.00 and 5 gives 0.05; setScale(2) without a rounding mode would throw if the
        // input carried fractional fen.
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }
}
