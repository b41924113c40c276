/*
 * Signs in through AppTestSupport and drives the bills tab, a month's order query and a month's
 * order list against the local back end. The row counts reflect what the back end serves for
 * 2026-12: a first page of 10 orders, an 11th after scrolling to the end, and 6 for the pay type
 * at wheel position 1. Every offline case runs one request through failOffline and then checks
 * that the next pull-to-refresh loads the data again.
 */
package com.welvonix.espayfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.welvonix.espayfb.ui.account.bean.AccountBean;
import com.welvonix.espayfb.ui.order.OrderListActivity;
import com.welvonix.espayfb.ui.order.OrderQueryActivity;
import com.zyyoona7.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

/** Bills tab, a month's orders by pay type, a month's order list. */
public class BillTest extends AppTestSupport {

    /**
     * The month format is the one a bills row passes on, 2026-12; the query screen shows it as
     * 2026.12.
     */
    private static Intent month(String month) {
        AccountBean.AccountData bill = new AccountBean.AccountData();
        bill.Statistics_Month = month;
        return new Intent(Intent.ACTION_VIEW).putExtra("accountBean", bill);
    }

    /**
     * The order list of an activity, counted through its adapter rather than its laid-out
     * children.
     */
    private static int rows(android.app.Activity screen) {
        return rows(screen.getWindow().getDecorView(), R.id.recycler_order);
    }

    /** The wheel of the pay-type popup, while it shows. */
    private static WheelView typeWheel() {
        // The main looper is idled first, so a popup that the last click opened or closed is
        // attached or detached before the search. Returns null when no attached window holds the
        // wheel, which the tests assert after OK and cancel.
        shadowOf(Looper.getMainLooper()).idle();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            WheelView wheel = window.findViewById(R.id.wheelview);
            if (wheel != null && window.isAttachedToWindow()) {
                return wheel;
            }
        }
        return null;
    }

    @Test
    public void billsTabShowsMonthsAndOpensTheMonthsOrders() {
        signInMerchant();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View tab = showTab(main, R.id.menu_account);
        RecyclerView bills = tab.findViewById(R.id.recycler_account);
        // Counts laid-out child views, so the wait also covers layout, not just the data.
        await(() -> bills.getChildCount() == 2);
        View december = bills.getChildAt(0);
        assertEquals("2026.12", text(december, R.id.text_date));
        // The month total is the card amount plus the cash amount: 109.20 + 63.40 = 172.60.
        assertEquals("172.60", text(december, R.id.text_amount));
        assertEquals("+109.20", text(december, R.id.text_card_amount));
        assertEquals("+63.40", text(december, R.id.text_crash_amount));
        assertEquals("2026.11", text(bills.getChildAt(1), R.id.text_date));
        // The older month shows its settled text (已结算) in both the card and the cash columns.
        assertEquals("已结算", text(bills.getChildAt(1), R.id.text_card_company));
        assertEquals("已结算", text(bills.getChildAt(1), R.id.text_crash_company));

        assertTrue(december.performClick());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderQueryActivity.class.getName(), open.getComponent().getClassName());
        // The row shows 2026.12 but hands on 2026-12.
        assertEquals("2026-12", ((AccountBean.AccountData) open.getSerializableExtra("accountBean")).Statistics_Month);
    }

    @Test
    public void billsTabOfANonMerchantShowsTheNotice() {
        // An empty merchant id means the member is not a merchant, so the tab shows its notice
        // instead of bills.
        signIn("1002", "", "");
        View tab = showTab(Robolectric.setupActivity(MainActivity.class), R.id.menu_account);
        await(() -> tab.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        assertEquals("抱歉，您不是驿付合作商家。\n如需相关服务请联系管理员为您添加。", text(tab, R.id.text_notice));
    }

    @Test
    public void monthQueryPagesAndFiltersByPayType() {
        signInMerchant();
        OrderQueryActivity query = start(OrderQueryActivity.class, month("2026-12"));
        assertEquals("查询日期：2026.12", text(query, R.id.text_check_date));
        await(() -> rows(query) == 10);
        query.findViewById(R.id.recycler_order).scrollBy(0, 100_000);
        // Scrolling past the end loads the second page, taking the list from 10 to 11 rows.
        await(() -> rows(query) == 11);

        click(query, R.id.text_check_type);
        typeWheel().setValue(1); // the user turns the wheel to 饭卡
        assertTrue(typeWheel().getRootView().findViewById(R.id.text_ok).performClick());
        assertNull(typeWheel());
        assertEquals("饭卡", text(query, R.id.text_check_type));
        // OK closes the popup, updates the label and reloads the list from its first page with
        // only the chosen type: 6 rows.
        await(() -> rows(query) == 6);

        click(query, R.id.text_check_type);
        // Reopening the popup keeps the last confirmed position; cancel discards the turn to 2 and
        // leaves the label as it was.
        assertEquals(1, typeWheel().getSelectedItemPosition());
        typeWheel().setValue(2);
        assertTrue(typeWheel().getRootView().findViewById(R.id.text_cancel).performClick());
        assertNull(typeWheel());
        assertEquals("饭卡", text(query, R.id.text_check_type));
    }

    @Test
    public void monthQuerySaysWhenOfflineAndItsNextPullLoads() throws IOException {
        signInMerchant();
        OrderQueryActivity query = start(OrderQueryActivity.class, month("2026-12"));
        await(() -> rows(query) == 10);
        click(query, R.id.text_check_type);
        typeWheel().setValue(1);
        // The filtered reload is the request that fails here.
        failOffline(() -> typeWheel().getRootView().findViewById(R.id.text_ok).performClick());
        query.findViewById(R.id.recycler_order).scrollBy(0, 100_000); // the user scrolls the emptied list
        pullDown(query.findViewById(R.id.refresh));
        // The pull reloads with the filter still applied, giving 6 rows rather than 10.
        await(() -> rows(query) == 6);
    }

    @Test
    public void monthListPagesTheMonthsOrders() throws IOException {
        signInMerchant();
        OrderListActivity list = start(OrderListActivity.class, month("2026-12"));
        await(() -> rows(list) == 10);
        list.findViewById(R.id.recycler_order).scrollBy(0, 100_000);
        await(() -> rows(list) == 11);

        // Back at the top, so the drag triggers a refresh rather than scrolling the list.
        list.findViewById(R.id.recycler_order).scrollBy(0, -100_000);
        failOffline(() -> pullDown(list.findViewById(R.id.refresh)));
        list.findViewById(R.id.recycler_order).scrollBy(0, 100_000); // the user scrolls the emptied list
        pullDown(list.findViewById(R.id.refresh));
        // After the refresh only the first page is loaded again, giving 10 rows rather than 11.
        await(() -> rows(list) == 10);
    }

    @Test
    public void billsTabSaysWhenOfflineAndItsNextPullLoads() throws IOException {
        signInMerchant();
        View tab = showTab(Robolectric.setupActivity(MainActivity.class), R.id.menu_account);
        await(() -> rows(tab, R.id.recycler_account) == 2);
        failOffline(() -> pullDown(tab.findViewById(R.id.refresh)));
        pullDown(tab.findViewById(R.id.refresh));
        // Both months come back after the failed pull.
        await(() -> rows(tab, R.id.recycler_account) == 2);
    }
}
