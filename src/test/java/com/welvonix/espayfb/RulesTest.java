/*
 * Checks three rules directly: how Utils.formatToSepara writes an amount, that GsonRequestHelper
 * hands an HTTP failure to onError, and how OrderAdapter fills a row for an order that has no
 * goods and an empty state.
 */
package com.welvonix.espayfb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.welvonix.espayfb.adapter.OrderAdapter;
import com.welvonix.espayfb.bean.HomeOrderBean;
import com.welvonix.espayfb.bean.LoginBean;
import com.welvonix.espayfb.utils.Utils;
import com.welvonix.espayfb.volley.GsonRequestHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

/** Rules the jobs rest on that the screens' tests don't reach. */
public class RulesTest extends AppTestSupport {

    @Test
    public void amountsGetThousandsSeparatorsAndTwoDecimals() {
        // 1234567.5 is exact as a float, so the expected text tests only the grouping by threes
        // and the two decimals, not rounding.
        assertEquals("1,234,567.50", Utils.formatToSepara(1234567.5f));
        // Zero still gets both decimals.
        assertEquals("0.00", Utils.formatToSepara(0f));
    }

    @Test
    public void aFailedRequestReachesOnError() {
        // A one-slot array lets the anonymous listener hand its result back to this method.
        VolleyError[] failure = new VolleyError[1];
        GsonRequestHelper helper = new GsonRequestHelper(RuntimeEnvironment.getApplication());
        helper.sendPOSTRequest("http://user.appvendor.example/MobileServicePlatform/Handler/handler_ajax.ashx/NoSuchAction",
                LoginBean.class, new HashMap<>(), false, null);
        // The listener is set after the request is queued, so the test relies on the answer
        // arriving later.
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object object) {
                throw new AssertionError("a 404 is no success");
            }

            @Override
            public void onError(VolleyError volleyError) {
                failure[0] = volleyError;
            }
        });
        await(() -> failure[0] != null);
        // The failure must carry the server's 404, not merely any error.
        assertEquals(404, failure[0].networkResponse.statusCode);
    }

    @Test
    public void anOrderWithoutGoodsSaysSoAndAnyStateButWaitingIsDone() {
        Activity host = Robolectric.setupActivity(Activity.class);
        HomeOrderBean.HomeOrderBaseData order = new HomeOrderBean.HomeOrderBaseData();
        // An empty state, which is not the waiting one, is expected to show as done.
        order.SALEBILL_STATE = "";
        OrderAdapter adapter = new OrderAdapter(host, Collections.singletonList(order));
        // createViewHolder and bindViewHolder run the adapter as a RecyclerView would, without
        // needing one.
        OrderAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0);
        // No goods were added to the order, so the row shows the no-goods text in place of a name.
        assertEquals("该订单暂无商品", text(row.itemView, R.id.text_order_goods_name));
        assertEquals("已完成", text(row.itemView, R.id.text_status));
    }
}
