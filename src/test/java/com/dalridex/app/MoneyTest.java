/*
 * Robolectric tests that open each money screen from the Me tab of a seeded test server, wait
 * until the screen's list holds the expected number of adapter rows, then compare the texts shown
 * with the seeded figures. Expected month titles and the monthid extra are built from today's
 * date, so they follow the clock rather than fixed values. Screens are opened with open() from an
 * entry view or launched from a captured intent, and the receipt-code test reads back what the
 * server kept through applications().
 */
package com.dalridex.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalridex.app.activity.AcceptOrderRankActivity;
import com.dalridex.app.activity.ExposeActivity;
import com.dalridex.app.activity.InComeNoticeActivity;
import com.dalridex.app.activity.IncomeInfoActivity;
import com.dalridex.app.activity.TabMainActivity;
import com.dalridex.app.utils.ConstantUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import cjjx.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Me tab's money entries: monthly income, a month's detail, the paid list, receipts, rank page. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends AppTestSupport {

    @Test
    public void incomeMonthsRefreshAndLoadTheNextPage() {
        Activity income = open(meTab(), R.id.fragment_user_ll_income);
        // the header row and the first page of 12 months, the newest first
        waitFor("the first page of months", () -> rows(income, R.id.income_rv_lists) == 13);
        // A negative drag pushes the content up toward the list's end, where the next page is
        // asked for; 14 rows is the header, the first 12 months and one more row from page two.
        drag(income, R.id.income_srl_lists, -3000);
        // the list may still be moving when the page comes, and ask for the next one at its end;
        // no refresh starts while that load is on
        RecyclerView list = income.findViewById(R.id.income_rv_lists);
        // Waiting also for the idle scroll state and isLoadMore false makes the pull below start
        // only after the page load has ended.
        waitFor("the second page, the list at rest", () -> rows(income, R.id.income_rv_lists) == 14
                && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !(Boolean) field(income, "isLoadMore"));
        // back at the top of the list, a pull down refreshes
        list.scrollToPosition(0);
        // idle() lets the scroll to position 0 settle; a SwipeRefreshLayout starts a refresh only
        // when its list cannot scroll further up.
        idle();
        drag(income, R.id.income_srl_lists, 3000);
        // Back to 13 rows shows that the refresh replaced the paged rows instead of adding to
        // them.
        waitFor("the first page again", () -> rows(income, R.id.income_rv_lists) == 13);
        // Row 0 is the header, so row 1 is the newest month.
        View month = row(income, R.id.income_rv_lists, 1);
        // The yyyy年MM月 pattern is applied to today, so the newest seeded month must fall in the
        // current month.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(month, R.id.income_item_tv_currmoney_title));
        assertEquals("198.00", text(month, R.id.income_item_tv_currmoney));
        // The bracketed amount, 192.06, is lower than the month's 198.00 total shown above it.
        assertEquals("(到账192.06元)", text(month, R.id.income_item_tv_currexpose));
    }

    @Test
    public void monthOpensItsDetailRows() {
        Activity income = open(meTab(), R.id.fragment_user_ll_income);
        waitFor("the months", () -> rows(income, R.id.income_rv_lists) == 13);
        row(income, R.id.income_rv_lists, 1).performClick();
        Intent intent = nextStarted(income);
        // The month is handed over as a yyyy-MM string under monthid, the same key
        // monthWithoutOrdersShowsTheEmptyNote puts when it launches the detail directly.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), intent.getStringExtra("monthid"));
        Activity detail = launch(intent);
        assertEquals(IncomeInfoActivity.class, detail.getClass());
        waitFor("the month's two orders", () -> rows(detail, R.id.incomeinfo_rv_lists) == 2);
        View newest = row(detail, R.id.incomeinfo_rv_lists, 0);
        assertEquals("卫女士", text(newest, R.id.incomeinfo_item_tv_name));
        assertEquals("+56.00", text(newest, R.id.incomeinfo_item_tv_paycount));
        // The order's 56.00 carries a plus sign, while the lower 54.32 is shown with a ￥ sign.
        assertEquals("￥54.32", text(newest, R.id.incomeinfo_item_tv_expose));
    }

    @Test
    public void headerOpensThePaidListAndHelpTheIncomeNotice() {
        Activity income = open(meTab(), R.id.fragment_user_ll_income);
        View header = row(income, R.id.income_rv_lists, 0);
        assertEquals(1080, header.getWidth());
        Activity paid = open(income, R.id.income_rl_expose);
        assertEquals(ExposeActivity.class, paid.getClass());
        waitFor("the paid list", () -> rows(paid, R.id.expose_rv_lists) == 4);
        View newest = row(paid, R.id.expose_rv_lists, 0);
        assertEquals("结算中", text(newest, R.id.expose_item_tv_label));
        assertEquals("168.00元", text(newest, R.id.expose_item_tv_amount));
        assertEquals("162.96元", text(newest, R.id.expose_item_tv_paycount));
        click(paid, R.id.expose_iv_help);
        // The help icon shows the dialog returned by dialog(); its cancel view hides it again
        // without leaving the paid list.
        assertTrue(dialog().isShowing());
        clickIn(dialog(), R.id.dialog_packageadd_tv_cancel);
        assertFalse(dialog().isShowing());

        Activity notice = open(income, R.id.income_iv_help);
        assertEquals(InComeNoticeActivity.class, notice.getClass());
        click(notice, R.id.incomenotice_iv_back);
        // The back icon finishes the notice screen instead of starting another.
        assertTrue(notice.isFinishing());
    }

    @Test
    public void receiptCodeApplicationIsSentAndKept() {
        Activity apply = open(meTab(), R.id.fragment_user_ll_receipt_code);
        type(apply, R.id.receiptcode_et_mobile, "13900001111");
        type(apply, R.id.receiptcode_et_name, "王会计");
        type(apply, R.id.receiptcode_et_company, "蜀香餐饮");
        click(apply, R.id.receiptcode_tv_submit);
        waitForToast("提交成功，等待后台审核");
        assertTrue(apply.isFinishing());
        // Index 0 assumes that no other application was kept before this test's submit.
        JSONObject kept = applications().getJSONObject(0);
        assertEquals("13900001111", kept.getString("mobile"));
        assertEquals("王会计", kept.getString("name"));
        assertEquals("蜀香餐饮", kept.getString("companyName"));
    }

    @Test
    public void receiptOrdersShowThePagedList() {
        Activity receipts = open(meTab(), R.id.fragment_user_ll_receipt_order);
        waitFor("the receipts", () -> rows(receipts, R.id.receiptorder_rv_lists) == 3);
        View newest = row(receipts, R.id.receiptorder_rv_lists, 0);
        assertEquals("杨先生", text(newest, R.id.receiptorder_item_tv_name));
        assertEquals("￥128", text(newest, R.id.receiptorder_item_tv_amount));
        assertEquals("SK2001110100001", text(newest, R.id.receiptorder_item_tv_ordernum));
    }

    @Test
    public void rankPageAddressCarriesTheSavedStoreUserAndToken() {
        TabMainActivity main = meTab();
        // The rank address is built from the saved preferences, so the test waits until the user
        // id has been saved before opening it.
        waitFor("the user info saved", () -> !prefs().getString(ConstantUtil.SPS_USERID, "").isEmpty());
        Activity rank = open(main, R.id.fragment_user_iv_rank);
        assertEquals(AcceptOrderRankActivity.class, rank.getClass());
        WebView page = (WebView) rank.findViewById(R.id.acceptorderrank_wv_h5);
        // Uri.decode undoes the percent-encoding of the loaded URL, so the store name compares as
        // plain text.
        assertEquals(server.getBaseUrl() + "/store/activity/integral?sid=2001&storename=蜀香小馆（望京店）"
                        + "&uid=10001&token=" + token(),
                Uri.decode(Shadows.shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void receiptCodeRefusesAnEmptyField() {
        Activity apply = open(meTab(), R.id.fragment_user_ll_receipt_code);
        // Each case blanks one field, with spaces alone counting as blank, and names the toast
        // expected; the other two fields are filled, so each toast belongs to the blank field.
        String[][] cases = {{" ", "王会计", "蜀香餐饮", "请输入手机号"}, {"13900001111", "", "蜀香餐饮", "请输入姓名"},
                {"13900001111", "王会计", "  ", "请输入公司名称"}};
        for (String[] c : cases) {
            type(apply, R.id.receiptcode_et_mobile, c[0]);
            type(apply, R.id.receiptcode_et_name, c[1]);
            type(apply, R.id.receiptcode_et_company, c[2]);
            click(apply, R.id.receiptcode_tv_submit);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submits finishes the screen.
        assertFalse(apply.isFinishing());
    }

    @Test
    public void offlineTheMeTabEntriesOpenNothing() {
        TabMainActivity main = meTab();
        // The tab is built first, so only the entry clicks below meet the lost connection.
        offline();
        int[] entries = {R.id.fragment_user_ll_income, R.id.fragment_user_ll_infomanager,
                R.id.fragment_user_ll_receipt_code, R.id.fragment_user_ll_receipt_order, R.id.fragment_user_iv_rank};
        for (int entry : entries) {
            // Reset so that the toast checked is this entry's, not the previous entry's.
            ShadowToast.reset();
            click(main, entry);
            assertEquals(ConstantUtil.NET_NOT_CONNECTED, ShadowToast.getTextOfLatestToast());
            // A null next-started activity means that the click started no screen.
            assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void monthWithoutOrdersShowsTheEmptyNote() {
        loginAndSaveToken();
        // Month 2000-01 has no seeded orders; the login is saved first because the detail is
        // launched directly, without the Me tab.
        Activity detail = launch(new Intent(app(), IncomeInfoActivity.class).putExtra("monthid", "2000-01"));
        // The loading view going away marks the request as answered.
        waitFor("the empty month", () -> detail.findViewById(R.id.incomeinfo_ll_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.incomeinfo_tv_none).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.incomeinfo_rv_lists).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** The receipt-code applications the stand-in holds (no request of the app reads them back). */
    private JSONArray applications() {
        return state().getJSONArray("applications");
    }
}
