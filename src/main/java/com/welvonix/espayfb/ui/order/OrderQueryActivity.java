/*
 * Shows one account month's orders as a paged list with pull-to-refresh and load-more, and lets
 * the user narrow them by payment channel through a bottom wheel picker. The month comes from the
 * AccountBean.AccountData extra, and the list only loads when that extra is present. refresh
 * resets the paging state and calls getMallOrderListFb, which posts one page request and appends
 * the result to itemList, the list the adapter shows. The picker writes channelType and
 * selectTypePosition, which the next request and the next picker opening read.
 */
package com.welvonix.espayfb.ui.order;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvonix.espayfb.R;
import com.welvonix.espayfb.adapter.OrderAdapter;
import com.welvonix.espayfb.bean.HomeOrderBean;
import com.welvonix.espayfb.ui.account.bean.AccountBean;
import com.welvonix.espayfb.ui.order.bean.OrderTypeBean;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.utils.TopBarUtils;
import com.welvonix.espayfb.volley.GsonRequestHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderQueryActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recycler_order;
    private RefreshLayout refreshLayout;
    private TextView text_check_date;
    private TextView text_check_type;
    private OrderAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Picker entries in wheel order: the wheel's selected position indexes this list directly, so
     * the order set in addTypeBean decides which typeValue is sent.
     */
    private List<OrderTypeBean> typeList=new ArrayList<OrderTypeBean>();

    private List<HomeOrderBean.HomeOrderBaseData> itemList=new ArrayList<HomeOrderBean.HomeOrderBaseData>();

    /**
     * Next page to request, starting at 1; it only advances after a full page arrives.
     */
    private int pageIndex=1;
    private int pageCount=10;
    /**
     * Set once a page comes back shorter than pageCount; load-more then stops asking the server.
     */
    private boolean isHasLoadedAll=false;
    private int selectTypePosition=0;
    private AccountBean.AccountData accountBean;

    /**
     * Sent as CHANNEL_TYPE; the empty default matches the first picker entry, so the first load is
     * unfiltered.
     */
    private String channelType="";

    @Override
    protected void onCreate(Bundle instance){
        super.onCreate(instance);
        setContentView(R.layout.activity_order_query);
        TopBarUtils.initStatusBar(OrderQueryActivity.this);
        TopBarUtils.setStatusBarMode(this, true);
        accountBean=(AccountBean.AccountData) getIntent().getSerializableExtra("accountBean");
        // Fills typeList before the picker can be opened, because setButtonListeners hands this
        // list to the wheel.
        addTypeBean();
        initView();
    }

    /**
     * Adds three entries; the first has an empty typeValue, and the other two carry "1" and "0",
     * in that order.
     */
    private void addTypeBean(){
        OrderTypeBean all=new OrderTypeBean();
        all.type="全部";
        all.typeValue="";

        OrderTypeBean mealCard=new OrderTypeBean();
        mealCard.type="饭卡";
        mealCard.typeValue="1";

        OrderTypeBean cash=new OrderTypeBean();
        cash.type="现金";
        cash.typeValue="0";

        typeList.add(all);
        typeList.add(mealCard);
        typeList.add(cash);
    }

    public void back(View view){
        finish();
    }

    public void initView(){
        text_check_date=findViewById(R.id.text_check_date);
        text_check_type=findViewById(R.id.text_check_type);
        recycler_order=findViewById(R.id.recycler_order);
        // Must run before any refresh call, because refresh uses the adapter this step creates.
        setRecyclerView(recycler_order,itemList);
        refreshLayout=findViewById(R.id.refresh);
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
                // A later swipe after the last page closes the footer at once instead of sending
                // another request.
                if(!isHasLoadedAll){
                    getMallOrderListFb();
                }else{
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        // Without the extra, no date is shown and nothing loads.
        if(accountBean!=null){
            text_check_date.setText("查询日期："+getDate(accountBean.Statistics_Month));
            refresh();
        }
    }

    /**
     * Splits on '-' and joins the first two pieces with '.', giving the year.month label; a value
     * with no '-' has no second piece and arr[1] throws.
     */
    private String getDate(String month){
        String arr[]=month.split("-");
        return arr[0]+"."+arr[1];
    }

    /**
     * Same split as getDate but joined with no separator, the form sent as statisticsMonth.
     */
    private String getStatisticsMonth(String month){
        String arr[]=month.split("-");
        return arr[0]+arr[1];
    }

    /**
     * Empties the shown list first so the page-1 result replaces old rows instead of adding to
     * them.
     */
    private void refresh(){
        itemList.clear();
        adapter.notifyDataSetChanged();
        isHasLoadedAll=false;
        pageIndex=1;
        getMallOrderListFb();
    }

    private void setRecyclerView(RecyclerView recyclerView, List<HomeOrderBean.HomeOrderBaseData> itemlist){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(OrderQueryActivity.this));
        recyclerView.setNestedScrollingEnabled(false);
        adapter=new OrderAdapter(OrderQueryActivity.this,itemlist);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs accountBean to be non-null, because the month parameter is read from it. Page size and
     * index go as strings built from pageCount and pageIndex.
     */
    private void getMallOrderListFb(){
        GsonRequestHelper requestHelper=new GsonRequestHelper(this);
        Map<String,String> map=new HashMap<>();
        map.put("action_type", "GetMallOrderListFB");
        map.put("memberShipId", SPHelper.getUid());
        map.put("merchantsID", SPHelper.getMerchantsId());
        map.put("CHANNEL_TYPE",channelType);
        map.put("statisticsMonth",getStatisticsMonth(accountBean.Statistics_Month));
        map.put("PageSize",""+pageCount);
        map.put("PageIndex",""+pageIndex);

        requestHelper.sendPOSTRequest("http://merchant.example/Coop.Merchant/Handler/handler_ajax.ashx/GetMallOrderListFB",HomeOrderBean.class,map,true,null);
        requestHelper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object response) {
                if(response!=null){
                    HomeOrderBean homeOrderBean=(HomeOrderBean) response;
                    if(homeOrderBean.Data!=null){
                        List<HomeOrderBean.HomeOrderBaseData> dataList=homeOrderBean.Data.List;
                        if(homeOrderBean.Data.List!=null){

                            // With pageCount 10, a page of 10 rows moves pageIndex to the next
                            // page, while 7 rows marks the end. If the last page holds exactly 10,
                            // the next request returns 0 rows and then sets the end flag.
                            if(dataList.size()==pageCount){
                               isHasLoadedAll=false;
                               pageIndex++;
                            }else{
                                isHasLoadedAll=true;
                            }

                            itemList.addAll(homeOrderBean.Data.List);
                            adapter.notifyDataSetChanged();

                            // TotalCount arrives as a string and is parsed here. Once the rows
                            // held match the server total, the footer switches to its no-more-data
                            // state.
                            if(itemList.size()==Integer.parseInt(homeOrderBean.Data.TotalCount)){
                               refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            // Each branch that handles a non-null response stops both the refresh
                            // and load-more indicators.
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }else{
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                    }else{
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    public void selectOrderType(View view){
        showSelectType(findViewById(R.id.layout_order_query));
    }
    private void showSelectType(View parent){
        // Builds a new popup only when none is on screen, so repeated taps don't stack pickers.
        if (popupWindow == null || !popupWindow.isShowing()) {
            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.order_query_type, null);
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Dims the activity window to 0.4 alpha while the picker is open; the dismiss listener
            // sets it back to 1.0.
            attributes.alpha = 0.4f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(attributes);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.Popupwindow);

            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Anchored bottom-left, with a y offset equal to the negative of the parent's top on
            // screen.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);

            setButtonListeners(layout);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    attributes.alpha = 1.0f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(attributes);
                }
            });
        }
    }

    private void setButtonListeners(RelativeLayout views) {
        TextView text_cancel = views.findViewById(R.id.text_cancel);
        TextView text_ok = views.findViewById(R.id.text_ok);
        WheelView wheelView=views.findViewById(R.id.wheelview);

        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Reads the wheel position, updates the label and channel filter, then reloads
                // from page 1 so old rows from the previous filter are dropped.
                selectTypePosition=wheelView.getSelectedItemPosition();
                text_check_type.setText(typeList.get(selectTypePosition).type);
                channelType=typeList.get(selectTypePosition).typeValue;
                refresh();
            }
        });
        wheelView.setData(typeList);
        wheelView.setTextSize(18,true);
        wheelView.setNormalItemTextColor(0xFF666666);
        wheelView.setSelectedItemTextColor(0xFF000000);
        wheelView.setDividerPaddingForWrap(12);
        // Reopening the picker shows the previous choice, because selectTypePosition survives
        // between openings.
        wheelView.setSelectedItemPosition(selectTypePosition);
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so a click passed to this method does nothing.
        switch (v.getId()){
        }
    }
}
