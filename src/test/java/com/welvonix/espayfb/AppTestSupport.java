package com.welvonix.espayfb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvonix.espayfb.bean.HomeOrderBean;
import com.welvonix.espayfb.utils.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the tests share: a fresh back-end stand-in on loopback with this JVM's HTTP routed to it,
 * waiting on the main looper for Volley's answers, and a member signed in as the app leaves one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static final String MERCHANT_MOBILE = "13800000001";
    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        backend = BackendServer.start();
        backend.routeHttpHere();
        // LoadingActivity saves it at every start of the app
        SPHelper.setScreenWidth(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, where Volley delivers and frames are laid out, until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What a login and the home screen's profile leave saved: the uid and the member's merchant. */
    protected static void signIn(String uid, String merchantId, String merchantName) {
        SPHelper.setUid(uid);
        SPHelper.setMerchantsId(merchantId);
        SPHelper.setMerchantsName(merchantName);
    }

    protected static void signInMerchant() {
        signIn("1001", "2001", "驿付便利店");
    }

    /** Takes the back end away for one step, until the app says that its request failed. */
    protected void failOffline(Runnable step) throws IOException {
        backend.stop();
        ShadowToast.reset();
        step.run();
        await(() -> toastShown("网络异常，请稍后重试"));
        startBackend();
    }

    /** A finger dragging down from the top of the content. */
    protected static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the next screen that was opened, past the system's permission dialogs, with its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no screen was opened", intent);
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    /** Taps a bottom tab of the main screen and returns the view of the fragment it shows. */
    protected static View showTab(MainActivity main, int tab) {
        BottomNavigationView nav = main.findViewById(R.id.bv_bottomNavigation);
        nav.setSelectedItemId(tab);
        main.getSupportFragmentManager().executePendingTransactions();
        int position = 0;
        while (nav.getMenu().getItem(position).getItemId() != tab) {
            position++;
        }
        return main.mFragments.get(position).getView();
    }

    /** What an order card hands to OrderDetailActivity. */
    protected static Intent orderIntent(String id, String supplierId) {
        HomeOrderBean.HomeOrderBaseData order = new HomeOrderBean.HomeOrderBaseData();
        order.SALEBILL_ID = id;
        order.SALEBILL_CHILD_ID = id + "1";
        order.SALEBILL_CODE = "ES" + id;
        order.SUPPLIER_ID = supplierId;
        return new Intent(Intent.ACTION_VIEW).putExtra("orderBean", order);
    }

    protected static int rows(View root, int list) {
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Clicks the view that shows this text, as a user taps a labelled button. */
    protected static void clickText(Activity screen, String label) {
        View view = find(screen.getWindow().getDecorView(), label);
        assertNotNull(label, view);
        assertTrue(view.performClick());
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean toastShown(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }
}
