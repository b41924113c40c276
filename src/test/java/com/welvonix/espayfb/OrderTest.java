/*
 * Covers the orders tab, order detail, shipping and shipping by number against the shared backend,
 * with detail screens opened through orderIntent. An order reaches its detail screen as the
 * orderBean extra. Shipping goes through a confirmation dialog and then the server, which refuses
 * a second shipment of the same order. Shipping tests therefore change backend state that later
 * steps in the same test rely on. Lists load a page at a time, load more when scrolled past the
 * end and reload when the refresh view is pulled.
 */
package com.welvonix.espayfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvonix.espayfb.bean.HomeOrderBean;
import com.welvonix.espayfb.fragment.HomeOrderFragment;
import com.welvonix.espayfb.ui.order.OrderDetailActivity;
import com.welvonix.espayfb.ui.order.SendActivity;
import com.welvonix.espayfb.ui.order.SendDetailActivity;
import com.welvonix.espayfb.view.SendNoticeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Orders tab, order detail, shipping, shipping by number, placeholder screens. */
public class OrderTest extends AppTestSupport {

    /**
     * Opens the detail of an order for merchant 2001. It returns once the code reads ES plus the
     * id, for example ES2612001 for 2612001, so field checks run on loaded data.
     */
    private static OrderDetailActivity openDetail(String id) {
        OrderDetailActivity detail = start(OrderDetailActivity.class, orderIntent(id, "2001"));
        await(() -> text(detail, R.id.text_order_code).equals("ES" + id));
        return detail;
    }

    @Test
    public void ordersTabPagesAllOrdersWithTheirLabelsAndOpensTheDetail() {
        signInMerchant();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView orders = showTab(main, R.id.menu_order).findViewById(R.id.recycler_order);
        // Both conditions are needed: the adapter count shows the first page of 10 arrived, and
        // the child count shows rows are laid out, so getChildAt returns views.
        await(() -> orders.getAdapter().getItemCount() == 10 && orders.getChildCount() > 0);
        View first = orders.getChildAt(0);
        assertEquals("订单号：ES2612011", text(first, R.id.text_order_number));
        assertEquals("已完成", text(first, R.id.text_status));
        assertEquals("¥20.00", text(first, R.id.text_order_amount));
        assertEquals("牛奶,矿泉水共2件商品", text(first, R.id.text_order_goods_name));
        assertEquals("2026-12-11 11:55:00", text(first, R.id.text_order_date));
        // Rows keep the server order: row 0 is a completed two-item order, row 1 lists a single
        // good and row 2 is waiting to ship.
        assertEquals("待发货", text(orders.getChildAt(2), R.id.text_status));
        assertEquals("薯片共1件商品", text(orders.getChildAt(1), R.id.text_order_goods_name));

        // Scrolling past the end loads the next page; a total of 15 means it held 5 orders.
        orders.scrollBy(0, 100_000);
        await(() -> orders.getAdapter().getItemCount() == 15);

        orders.scrollToPosition(0);
        // After scrolling back, the test waits for position 0 to be bound before clicking it. The
        // click passes the order bean, with its id, to the detail screen.
        await(() -> orders.findViewHolderForAdapterPosition(0) != null);
        assertTrue(orders.findViewHolderForAdapterPosition(0).itemView.performClick());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2612011", ((HomeOrderBean.HomeOrderBaseData) open.getSerializableExtra("orderBean")).SALEBILL_ID);
    }

    @Test
    public void ordersTabSaysWhenOfflineAndItsNextPullLoads() throws IOException {
        signInMerchant();
        View tab = showTab(Robolectric.setupActivity(MainActivity.class), R.id.menu_order);
        RecyclerView orders = tab.findViewById(R.id.recycler_order);
        await(() -> orders.getAdapter().getItemCount() == 10 && orders.getChildCount() > 0);
        failOffline(() -> pullDown(tab.findViewById(R.id.refresh)));
        orders.scrollBy(0, 100_000); // the user scrolls the emptied list
        // Whatever the failed pull left in the list, the next online pull restores a first page of
        // 10.
        pullDown(tab.findViewById(R.id.refresh));
        await(() -> orders.getAdapter().getItemCount() == 10);
    }

    @Test
    public void ordersTabOfANonMerchantShowsTheNotice() {
        // An account with an empty merchant id gets the no-data layout with the notice and no
        // list.
        signIn("1002", "", "");
        View tab = showTab(Robolectric.setupActivity(MainActivity.class), R.id.menu_order);
        await(() -> tab.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        assertEquals("抱歉，您不是驿付合作商家。\n如需相关服务请联系管理员为您添加。", text(tab, R.id.text_notice));
        assertEquals(View.GONE, tab.findViewById(R.id.recycler_order).getVisibility());
    }

    @Test
    public void detailGroupsGoodsByMerchantInOrderOfFirstAppearance() {
        signInMerchant();
        OrderDetailActivity detail = openDetail("2612001");
        assertEquals("2026-12-01 11:05:00", text(detail, R.id.text_order_time));
        assertEquals("饭卡", text(detail, R.id.text_pay_type));
        assertEquals("浙江省杭州市拱墅区湖墅南路8号3幢502", text(detail, R.id.text_address_detail));
        assertEquals("李顾客 13800000002", text(detail, R.id.text_address_person));
        assertEquals("¥27.40", text(detail, R.id.text_goods_total_money));
        assertEquals("¥27.40", text(detail, R.id.text_total_money));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_send).getVisibility());

        RecyclerView stores = detail.findViewById(R.id.recycler_store);
        // Goods are grouped into two store rows in order of first appearance. The first merchant's
        // two goods come before the second merchant's single good.
        await(() -> stores.getChildCount() == 2);
        assertEquals("驿付便利店", text(stores.getChildAt(0), R.id.text_store_name));
        RecyclerView shopGoods = stores.getChildAt(0).findViewById(R.id.recycler_cart_goods);
        assertEquals("矿泉水", text(shopGoods.getChildAt(0), R.id.text_goods_name));
        assertEquals("薯片", text(shopGoods.getChildAt(1), R.id.text_goods_name));
        assertEquals("驿付面包坊", text(stores.getChildAt(1), R.id.text_store_name));
        View good = ((RecyclerView) stores.getChildAt(1).findViewById(R.id.recycler_cart_goods)).getChildAt(0);
        assertEquals("全麦面包", text(good, R.id.text_goods_name));
        assertEquals("¥12.50", text(good, R.id.text_goods_price));
        assertEquals("数量：1", text(good, R.id.text_goods_number));
        // The goods image is awaited separately from the texts, which are already set at this
        // point.
        await(() -> ((ImageView) good.findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void detailOfAShippedOrderHasNoShipBar() {
        signInMerchant();
        assertEquals(View.GONE, openDetail("2612010").findViewById(R.id.layout_send).getVisibility());
    }

    @Test
    public void shippingAsksFirstThenTheOrderLeavesWaitingToShip() {
        signInMerchant();
        OrderDetailActivity detail = openDetail("2612002");
        clickText(detail, "发货");
        // Cancel closes the confirmation without shipping or finishing. OK ships, shows the
        // success toast and finishes the detail.
        SendNoticeDialog ask = (SendNoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.findViewById(R.id.text_cancel).performClick());
        assertFalse(ask.isShowing() || detail.isFinishing());

        clickText(detail, "发货");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick());
        await(() -> toastShown("发货成功"));
        assertTrue(detail.isFinishing());

        // Reopened, the shipped order hides the ship bar. Pressing ship anyway gets the server's
        // not-waiting-to-ship refusal, and the screen stays open.
        OrderDetailActivity again = openDetail("2612002");
        assertEquals(View.GONE, again.findViewById(R.id.layout_send).getVisibility());
        clickText(again, "发货");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick());
        await(() -> toastShown("该订单不是待发货状态"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void shippingByNumberOpensThatOrdersDetail() throws IOException {
        signInMerchant();
        SendActivity send = Robolectric.setupActivity(SendActivity.class);
        clickText(send, "查询订单");
        // An empty code is rejected locally. The search for another merchant's order fails, and
        // both a failed and an offline search keep the screen open.
        assertTrue(toastShown("请输入订单号"));
        EditText code = send.findViewById(R.id.edit_order_code);
        code.setText("ES2612101"); // another merchant's order
        clickText(send, "查询订单");
        await(() -> toastShown("未找到该订单"));
        assertFalse(send.isFinishing());
        failOffline(() -> clickText(send, "查询订单"));
        assertFalse(send.isFinishing());

        // A found order finishes the search screen and opens its detail, where it can be shipped.
        code.setText("ES2612003");
        clickText(send, "查询订单");
        await(send::isFinishing);
        OrderDetailActivity detail = next(send, OrderDetailActivity.class);
        await(() -> text(detail, R.id.text_order_code).equals("ES2612003"));
        clickText(detail, "发货");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick());
        await(() -> toastShown("发货成功"));
    }

    @Test
    public void placeholderScreensOpen() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches each fragment at once, so its view exists when rows counts it. Type 1
        // shows 10 rows and type 2 shows 5.
        for (int type : new int[]{1, 2}) {
            HomeOrderFragment fragment = HomeOrderFragment.newInstance(type);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            assertEquals(type == 1 ? 10 : 5, rows(fragment.getView(), R.id.recycler_order));
        }
        // The send-detail screen closes on its back title and starts nothing.
        SendDetailActivity sendDetail = Robolectric.setupActivity(SendDetailActivity.class);
        clickText(sendDetail, "‹  发货详情");
        assertTrue(sendDetail.isFinishing());
        assertNull(shadowOf(sendDetail).getNextStartedActivity());
    }
}
