/*
 * Shows the orders for the month carried in the "accountBean" extra as a paged list with
 * pull-to-refresh and load-more. itemList is shared with the OrderAdapter, while pageIndex and
 * isHasLoadedAll track paging across requests. refresh() clears the list and requests page 1. Each
 * successful response appends its rows, moves to the next page only when a full page arrived, and
 * stops both refresh indicators.
 */
package com.welvonix.espayfb.ui.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.welvonix.espayfb.R;
import com.welvonix.espayfb.adapter.OrderAdapter;
import com.welvonix.espayfb.bean.HomeOrderBean;
import com.welvonix.espayfb.ui.account.bean.AccountBean;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.utils.TopBarUtils;
import com.welvonix.espayfb.volley.GsonRequestHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//GetMallOrderListFB
public class OrderListActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * The extra is required: getMallOrderListFb reads its Statistics_Month on every request.
     */
    private AccountBean.AccountData accountBean;
    private RecyclerView recycler_order;
    private RefreshLayout refreshLayout;
    private OrderAdapter adapter;
    private List<HomeOrderBean.HomeOrderBaseData> itemList = new ArrayList<>();
    /**
     * pageIndex is the 1-based page requested next, pageCount is the page size sent to the server,
     * and isHasLoadedAll becomes true once a page shorter than pageCount arrives.
     */
    private int pageIndex = 1;
    private int pageCount = 10;
    private boolean isHasLoadedAll = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        TopBarUtils.initStatusBar(this);
        TopBarUtils.setStatusBarMode(this, true);
        accountBean = (AccountBean.AccountData) getIntent().getSerializableExtra("accountBean");
        initView();
    }

    public void back(View view){
        finish();
    }

    public void initView(){
        recycler_order = findViewById(R.id.recycler_order);
        // The adapter has to exist before refresh() runs at the end of this method, because
        // refresh calls adapter.notifyDataSetChanged().
        setRecyclerView(recycler_order,itemList);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Once a short page has arrived, load-more sends no request and only switches the
                // footer to its no-more-data state.
                if(!isHasLoadedAll){
                    getMallOrderListFb();
                }else{
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        refresh();

    }


    // "yyyy-MM" -> "yyyyMM"
    private String getStatisticsMonth(String month){
        // Input without a '-' throws ArrayIndexOutOfBoundsException.
        String[] arr = month.split("-");
        return arr[0]+arr[1];
    }

    private void refresh(){
        // Clearing and notifying before the request removes the old rows at once, and resetting
        // the paging state makes the next response start again from page 1.
        itemList.clear();
        adapter.notifyDataSetChanged();
        isHasLoadedAll = false;
        pageIndex = 1;
        getMallOrderListFb();
    }

    private void setRecyclerView(RecyclerView recyclerView, List<HomeOrderBean.HomeOrderBaseData> list){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new OrderAdapter(OrderListActivity.this,list);
        recyclerView.setAdapter(adapter);
    }

    private void getMallOrderListFb(){
        GsonRequestHelper helper = new GsonRequestHelper(OrderListActivity.this);
        Map map = new HashMap<String, String>();
        map.put("action_type", "GetMallOrderListFB");
        map.put("memberShipId", SPHelper.getUid());
        map.put("merchantsID", SPHelper.getMerchantsId());
        map.put("statisticsMonth",getStatisticsMonth(accountBean.Statistics_Month));
        map.put("PageSize", pageCount+"");
        map.put("PageIndex", pageIndex+"");
        helper.sendPOSTRequest("http://user.merchant-api.example/Coop.Merchant/Handler/handler_ajax.ashx/GetMallOrderListFB",
                HomeOrderBean.class, map, true, null);
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object data) {
                if(data==null)return;
                HomeOrderBean bean = (HomeOrderBean) data;
                if(bean.Data==null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    return;
                }
                List<HomeOrderBean.HomeOrderBaseData> mallOrderList = bean.Data.List;
                if(bean.Data.List!=null){
                    int count = mallOrderList.size();
                    // Only a full page means more may follow. With a page size of 10, a 10-row
                    // page moves pageIndex to 2, while a 7-row page sets isHasLoadedAll and leaves
                    // pageIndex unchanged. When the total is an exact multiple of 10, the next
                    // request returns 0 rows, which marks everything as loaded.
                    if(count==pageCount){
                        isHasLoadedAll = false;
                        pageIndex += 1;
                    }else{
                        isHasLoadedAll = true;
                    }
                    itemList.addAll(bean.Data.List);
                    adapter.notifyDataSetChanged();
                    // TotalCount must be a numeric string, or Integer.parseInt throws. With a
                    // total of 23, pages of 10, 10 and 3 bring itemList to 23, and the footer
                    // switches to no-more-data.
                    int totalCount = Integer.parseInt(bean.Data.TotalCount);
                    if(itemList.size()==totalCount){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // Both indicators are finished whichever gesture started the request, so the
                    // active animation stops either way.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }else{
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

            }
            @Override
            public void onError(VolleyError error) {
                // On an error pageIndex is left unchanged, so the next load-more asks for the same
                // page again.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
}
