/*
 * Exercises MainActivity, where the uid saved in SPHelper decides whose data the shared backend
 * returns. The tab bar swaps fragments and icons. The home fragment saves the profile into
 * SPHelper and pages the orders waiting to ship, and the store tab and logout act on that saved
 * profile. Paging is driven by scrolling the list's grandparent and by pulling the refresh view;
 * offline runs check that a failed load does not block the next one. Two tests move the screen
 * through its lifecycle while loads are in flight, and timing tests sleep for real where the app
 * reads wall-clock time.
 */
package com.welvonix.espayfb;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvonix.espayfb.ui.order.OrderDetailActivity;
import com.welvonix.espayfb.ui.order.SendActivity;
import com.welvonix.espayfb.ui.scan.CustomCaptureActivity;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.view.ExitDialog;
import com.welvonix.espayfb.view.HomeNoticeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Main screen and tabs, home, home shortcuts, store tab, log out. */
public class MainTest extends AppTestSupport {
    /**
     * The three arrays are parallel: index i gives a tab's menu id, its plain icon and its
     * selected icon. The order matches mFragments, as tabsSwitchFragmentsAndIcons checks.
     */
    private static final int[] TABS = {R.id.menu_home, R.id.menu_order, R.id.menu_account, R.id.menu_store};
    private static final int[] ICONS = {R.mipmap.nav_home, R.mipmap.nav_order, R.mipmap.nav_account, R.mipmap.nav_store};
    private static final int[] SELECTED = {R.mipmap.nav_home_sel, R.mipmap.nav_order_sel, R.mipmap.nav_account_sel, R.mipmap.nav_store_sel};

    /**
     * The uid is stored before setupActivity, so the screen sees it from its first lifecycle call.
     */
    private static MainActivity openMain(String uid) {
        SPHelper.setUid(uid);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * The home fragment is the first entry of mFragments.
     */
    private static View home(MainActivity main) {
        return main.mFragments.get(0).getView();
    }

    @Test
    public void tabsSwitchFragmentsAndIcons() {
        MainActivity main = openMain("1001");
        BottomNavigationView nav = main.findViewById(R.id.bv_bottomNavigation);
        for (int selected = 0; selected < TABS.length; selected++) {
            showTab(main, TABS[selected]);
            for (int i = 0; i < TABS.length; i++) {
                // Constant states are compared because getDrawable returns a new Drawable object
                // on each call. A shared constant state means the same resource is in use.
                assertSame(ContextCompat.getDrawable(main, i == selected ? SELECTED[i] : ICONS[i]).getConstantState(),
                        nav.getMenu().findItem(TABS[i]).getIcon().getConstantState());
            }
            assertTrue(main.mFragments.get(selected).isVisible());
            // The reference fragment is index 1 when home is selected and index 0 otherwise. It
            // must be hidden exactly when it is added, so a fragment that was never added also
            // passes.
            assertTrue(main.mFragments.get(selected == 0 ? 1 : 0).isAdded() == main.mFragments.get(selected == 0 ? 1 : 0).isHidden());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        MainActivity main = openMain("1001");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(toastShown("再按一次退出驿付商家版"));
        Thread.sleep(2100); // the rule reads System.currentTimeMillis(), not the looper's clock
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second press comes 2100 ms after the first, outside the two-second window, so it
        // warns again and the count becomes 2. The third comes 1000 ms later, inside the window,
        // so no toast is added.
        assertEquals("a press after 2 s warns again", 2, ShadowToast.shownToastCount());
        Thread.sleep(1000);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, ShadowToast.shownToastCount());
        // the second press within 2 s schedules the exit (finish, then System.exit) 300 ms later
        assertEquals(SystemClock.uptimeMillis() + 300, shadowOf(getMainLooper()).getLastScheduledTaskTime().toMillis());
    }

    @Test
    public void homeOfAMerchantSavesTheProfileAndPagesOrdersWaitingToShip() {
        MainActivity main = openMain("1001");
        View home = home(main);
        // Waiting for the count of 12 ensures the profile and first page have arrived before
        // SPHelper is checked.
        await(() -> "12".equals(text(home, R.id.text_number)));
        assertEquals("2001", SPHelper.getMerchantsId());
        assertEquals("驿付便利店", SPHelper.getMerchantsName());
        assertEquals("张店长", SPHelper.getNickname());
        assertEquals(MERCHANT_MOBILE, SPHelper.getPhone());
        assertEquals("驿付便利店，您有12个订单待发货，请尽快去发货哦~", text(home, R.id.text_notice_info));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_notice).getVisibility());
        // The first page holds 10 of the 12 waiting orders.
        assertEquals(10, rows(home, R.id.recycler_order));
        assertNotNull(((ImageView) ((ViewGroup) home.findViewById(R.id.rv_banner)).getChildAt(0)).getDrawable());

        // The list sits two levels inside the scrolling container, so the scroll goes to the
        // list's grandparent. Scrolling far past the end loads the remaining 2 orders, giving 12
        // rows.
        View scroll = (View) home.findViewById(R.id.recycler_order).getParent().getParent();
        scroll.scrollBy(0, 100_000);
        await(() -> rows(home, R.id.recycler_order) == 12);

        View refresh = home.findViewById(R.id.refresh);
        scroll.scrollTo(0, 0);
        pullDown(refresh);
        // Pulling to refresh from the top brings the list back to a single page of 10.
        await(() -> rows(home, R.id.recycler_order) == 10);
    }

    @Test
    public void homeOfAMerchantWithNothingToShipSaysSo() {
        // The second merchant's only waiting order is shipped first through its detail screen. Its
        // home then has nothing to ship: the notice changes, and the count and list are hidden.
        signIn("1004", "2002", "驿付面包坊");
        OrderDetailActivity detail = start(OrderDetailActivity.class, orderIntent("2612101", "2002"));
        await(() -> detail.findViewById(R.id.layout_send).getVisibility() == View.VISIBLE);
        clickText(detail, "发货");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick());
        await(detail::isFinishing);

        View home = home(openMain("1004"));
        await(() -> "驿付面包坊，您暂时还没有订单待发货哦~".equals(text(home, R.id.text_notice_info)));
        assertEquals(View.GONE, home.findViewById(R.id.layout_number_info).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recycler_order).getVisibility());
    }

    @Test
    public void homeSaysWhenOfflineAndItsNextScrollOrPullLoads() throws IOException {
        View home = home(openMain("1001"));
        await(() -> rows(home, R.id.recycler_order) == 10);
        View scroll = (View) home.findViewById(R.id.recycler_order).getParent().getParent();
        // The first load past the end fails offline. The list is then nudged up one pixel and
        // scrolled to the end again, and this time it loads to 12.
        failOffline(() -> scroll.scrollBy(0, 100_000));
        scroll.scrollBy(0, -1);
        scroll.scrollBy(0, 100_000);
        await(() -> rows(home, R.id.recycler_order) == 12);

        View refresh = home.findViewById(R.id.refresh);
        scroll.scrollTo(0, 0);
        // The same holds for refresh: after an offline pull, the next pull reloads one page of 10.
        failOffline(() -> pullDown(refresh));
        pullDown(refresh);
        await(() -> rows(home, R.id.recycler_order) == 10);
    }

    @Test
    public void homesProfileArrivingAfterTheScreenClosedIsDropped() throws InterruptedException {
        SPHelper.setUid("1001");
        // buildActivity keeps the controller, so the test can drive the lifecycle itself.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        View home = home(screen.get());
        await(() -> rows(home, R.id.recycler_order) == 10);
        pullDown(home.findViewById(R.id.refresh));
        screen.pause().stop().destroy(); // the user leaves before the reload arrives
        // The sleep gives the reload time to answer, and idling then delivers it to the destroyed
        // screen. The test passes only if that delivery throws nothing.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void resumingWhileListsLoadShowsEachEntryOnce() throws InterruptedException {
        signInMerchant();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Each tab is shown once, so all three lists exist before the lifecycle is disturbed.
        View orders = showTab(main, R.id.menu_order);
        View bills = showTab(main, R.id.menu_account);
        View home = showTab(main, R.id.menu_home);
        await(() -> rows(home, R.id.recycler_order) == 10 && rows(orders, R.id.recycler_order) == 10);
        pullDown(home.findViewById(R.id.refresh));
        screen.pause().resume(); // the user leaves and comes straight back
        // Two rounds of sleep and idle let the refresh and any loads started by the resume finish.
        // Each list must then hold one page with no repeated entries: 10 home rows, 10 orders and
        // 2 bills.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals(10, rows(home, R.id.recycler_order));
        assertEquals(10, rows(orders, R.id.recycler_order));
        assertEquals(2, rows(bills, R.id.recycler_account));
    }

    @Test
    public void homeOfANonMerchantHidesOrdersAndShortcutsShowTheNotice() {
        MainActivity main = openMain("1002");
        View home = home(main);
        // Uid 1002 has no merchant id. Waiting for the saved nickname ensures the profile arrived
        // before the hidden layouts are checked.
        await(() -> "李顾客".equals(SPHelper.getNickname()));
        assertEquals("", SPHelper.getMerchantsId());
        assertEquals(View.GONE, home.findViewById(R.id.layout_notice).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_number_info).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recycler_order).getVisibility());

        // For this user, both shortcuts show the notice dialog instead of opening a screen. OK
        // dismisses it, and no activity is started.
        for (int shortcut : new int[]{R.id.layout_send, R.id.layout_account}) {
            assertTrue(home.findViewById(shortcut).performClick());
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice instanceof HomeNoticeDialog && notice.isShowing());
            assertTrue(notice.findViewById(R.id.text_ok).performClick());
            assertFalse(notice.isShowing());
        }
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shortcutsOfAMerchantOpenSendingAndTheScanner() {
        signInMerchant();
        MainActivity main = openMain("1001");
        // With the merchant signed in, the send shortcut opens SendActivity and the scan shortcut
        // opens the scanner.
        assertTrue(home(main).findViewById(R.id.layout_send).performClick());
        assertEquals(SendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home(main).findViewById(R.id.layout_account).performClick());
        assertEquals(CustomCaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeShowsTheProfileAndLogoutAsksFirst() throws IOException {
        backend.stop(); // offline at first: the home screen's profile doesn't arrive
        MainActivity main = openMain("1001");
        View store = showTab(main, R.id.menu_store);
        assertEquals("", text(store, R.id.text_store_name));
        // Once the backend is back, a pull on home reloads the profile. The store tab, which is
        // already open, then shows that profile's name and contact line.
        startBackend();
        showTab(main, R.id.menu_home);
        pullDown(home(main).findViewById(R.id.refresh));
        await(() -> "驿付便利店".equals(text(store, R.id.text_store_name)));
        assertEquals("张店长  " + MERCHANT_MOBILE, text(store, R.id.text_personal_info));

        assertTrue(store.findViewById(R.id.text_logout).performClick());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ExitDialog);
        // Cancel closes the dialog and keeps the uid. OK clears the uid, starts login and finishes
        // main.
        assertTrue(ask.findViewById(R.id.text_cancel).performClick());
        assertFalse(ask.isShowing());
        assertEquals("1001", SPHelper.getUid());

        assertTrue(store.findViewById(R.id.text_logout).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick());
        assertEquals("", SPHelper.getUid());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must start a new task and clear the old one, so back cannot return to
        // main.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(main.isFinishing());
    }
}
