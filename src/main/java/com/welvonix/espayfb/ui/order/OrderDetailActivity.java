/*
 * Fetches one mall order's detail using the IDs in the "orderBean" extra and fills the header,
 * address and money fields. It groups the order's goods by merchant name into storeList, which the
 * OrderStoreAdapter displays. The adapter is created inside the success callback before
 * showOrderDetail notifies it, so those two steps must stay in that order. The send action first
 * asks for confirmation in SendNoticeDialog, then posts a supplierOrderState request and closes
 * the screen when the result code is "100".
 */
package com.welvonix.espayfb.ui.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.welvonix.espayfb.R;
import com.welvonix.espayfb.bean.BaseBean;
import com.welvonix.espayfb.bean.HomeOrderBean;
import com.welvonix.espayfb.ui.order.adapter.OrderStoreAdapter;
import com.welvonix.espayfb.ui.order.bean.OrderDetailBean;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.utils.TopBarUtils;
import com.welvonix.espayfb.view.SendNoticeDialog;
import com.welvonix.espayfb.volley.GsonRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private HomeOrderBean.HomeOrderBaseData orderBean;
    private TextView text_order_code;
    private TextView text_order_time;
    private TextView text_pay_type;
    private TextView text_address_detail;
    private TextView text_address_person;
    private RecyclerView recycler_store;
    private RelativeLayout layout_coupon;
    private LinearLayout layout_send;
    private OrderStoreAdapter adapter;
    /**
     * The same list instance is handed to the adapter, and showOrderDetail refills it in place
     * with clear/addAll so the adapter sees the new rows.
     */
    private List<OrderDetailBean.MallOrderStoreInfo> storeList = new ArrayList<>();
    private TextView text_goods_total_money;
    private TextView text_goods_coupon_money;
    private TextView text_total_money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        TopBarUtils.initStatusBar(this);
        TopBarUtils.setStatusBarMode(this, true);
        // orderBean is null when the extra is missing; in that case initView sends no request and
        // the fields stay empty.
        orderBean = (HomeOrderBean.HomeOrderBaseData) getIntent().getSerializableExtra("orderBean");
        initView();
    }

    /**
     * back and send take a View, which matches the signature Android requires for handlers named
     * in a layout's onClick attribute.
     */
    public void back(View view){
        finish();
    }

    public void initView(){
        text_order_code = findViewById(R.id.text_order_code);
        text_order_time = findViewById(R.id.text_order_time);
        text_pay_type = findViewById(R.id.text_pay_type);
        text_address_detail = findViewById(R.id.text_address_detail);
        text_address_person = findViewById(R.id.text_address_person);
        text_goods_total_money = findViewById(R.id.text_goods_total_money);
        text_goods_coupon_money = findViewById(R.id.text_goods_coupon_money);
        text_total_money = findViewById(R.id.text_total_money);
        layout_coupon = findViewById(R.id.layout_coupon);
        layout_send = findViewById(R.id.layout_send);
       recycler_store = findViewById(R.id.recycler_store);
        if(orderBean!=null){
            getMallOrderDetail();
        }
    }

    /**
     * Each call creates a new adapter and stores it in the adapter field, which showOrderDetail
     * relies on when it calls notifyDataSetChanged. With nested scrolling disabled, the list
     * scrolls together with its parent instead of on its own.
     */
    private void setStoreRecyclerView(RecyclerView recyclerView, List<OrderDetailBean.MallOrderStoreInfo> list){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(OrderDetailActivity.this));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new OrderStoreAdapter(OrderDetailActivity.this,list);
        recyclerView.setAdapter(adapter);
    }


    private void getMallOrderDetail(){
        GsonRequestHelper helper = new GsonRequestHelper(OrderDetailActivity.this);
        // Every value comes from the passed order or from the stored user id.
        Map map = new HashMap<String, String>();
        map.put("action_type", "GetMallOrderDetail");
        map.put("salebillId",orderBean.SALEBILL_ID);
        map.put("membershipId", SPHelper.getUid());
        map.put("showAddress","1");
        map.put("salebillChildId",orderBean.SALEBILL_CHILD_ID);
        helper.sendPOSTRequest("http://user.merchant-api.example/Coop.Merchant/Handler/handler_ajax.ashx/GetMallOrderDetail",
                OrderDetailBean.class, map, false, null);
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object data) {
                // Returns early on a null response or a null Data block, so the adapter is not
                // created and the screen keeps its empty views.
                if(data==null)return;
                OrderDetailBean bean = (OrderDetailBean) data;
                OrderDetailBean.MallOrderDetailData mallOrderDetailData =  bean.Data;
                if(mallOrderDetailData==null)return;
                // This call has to run before showOrderDetail, because showOrderDetail ends with
                // adapter.notifyDataSetChanged() and the adapter is only created here.
                setStoreRecyclerView(recycler_store,storeList);
                showOrderDetail(mallOrderDetailData);
            }
            // A failed request leaves the screen unchanged.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void showOrderDetail(OrderDetailBean.MallOrderDetailData mallOrderDetailData){
        text_order_code.setText(mallOrderDetailData.SALEBILL_CODE);
        text_order_time.setText(mallOrderDetailData.ORDER_DATE);
        text_pay_type.setText(mallOrderDetailData.CHANNEL_TYPE);
        // The address and the doorplate are joined with no separator, while the name and the phone
        // number are separated by one space.
        text_address_detail.setText(mallOrderDetailData.ADDRESS+mallOrderDetailData.DOORPLATE);
        text_address_person.setText(mallOrderDetailData.USER_NAME+" "+mallOrderDetailData.MOBILEPHONE);

        // Amounts are shown exactly as the server sends them, prefixed with "¥" and not parsed or
        // formatted.
        text_goods_total_money.setText("¥"+mallOrderDetailData.ORDER_AMOUNT);
        text_total_money.setText("¥"+mallOrderDetailData.PAY_AMOUNT);
        // The send layout is shown only when SALEBILL_STATE equals "1010" and is hidden for every
        // other state. Calling equals on the field means a null state throws NullPointerException.
        if(mallOrderDetailData.SALEBILL_STATE.equals("1010")){
            layout_send.setVisibility(View.VISIBLE);
        }else{
            layout_send.setVisibility(View.GONE);
        }

        List<OrderDetailBean.MallOrderGoodsInfo> orderList = mallOrderDetailData.List;
        // With no goods the method returns early, and storeList keeps its earlier contents, which
        // are empty on the first load.
        if(mallOrderDetailData.List==null || mallOrderDetailData.List.size()<=0){
            return;
        }

        if(orderList==null || orderList.size()<=0)return;
        // The grouped stores replace the previous contents of the shared list instead of being
        // appended, so repeated responses do not duplicate rows.
        List<OrderDetailBean.MallOrderStoreInfo> lists = getAllStores(orderList);
        storeList.clear();
        storeList.addAll(lists);
        adapter.notifyDataSetChanged();
    }


    // Groups the ordered goods by merchant name, keeping the order of first appearance
    private List<OrderDetailBean.MallOrderStoreInfo> getAllStores(List<OrderDetailBean.MallOrderGoodsInfo> list){
        List<OrderDetailBean.MallOrderStoreInfo> storeList = new ArrayList<>();
        if(list==null || list.size()<=0)return storeList;
        // Each item is matched to the stores found so far. For example, goods g1(A), g2(B), g3(A)
        // produce [A: g1, g3] and [B: g2]. Lookup is a linear scan, so the cost grows with the
        // number of goods times the number of stores.
        for(int i=0;i<list.size();i++){
            OrderDetailBean.MallOrderGoodsInfo bean = list.get(i);
            boolean isHasSameStore = isHasSameStore(storeList,bean.MERCHANTS_NAME);
            if(!isHasSameStore){
                OrderDetailBean.MallOrderStoreInfo storeBean = new OrderDetailBean.MallOrderStoreInfo();
                storeBean.store_name = bean.MERCHANTS_NAME;
                storeBean.orderGoodsList.add(bean);
                storeList.add(storeBean);
            }else{
                // This lookup cannot return null, because isHasSameStore has just found a store
                // with the same name in this list.
                OrderDetailBean.MallOrderStoreInfo storeBean = getStoreBeanByName(storeList,bean.MERCHANTS_NAME);
                storeBean.orderGoodsList.add(bean);
            }
        }
        return storeList;
    }
    /**
     * Compares names with equals and stops at the first match, returning false for an empty list.
     */
    private boolean isHasSameStore(List<OrderDetailBean.MallOrderStoreInfo> list, String name){
        boolean isHasSame = false;
        for(int i=0;i<list.size();i++){
            OrderDetailBean.MallOrderStoreInfo bean = list.get(i);
            if(bean.store_name.equals(name)){
                isHasSame = true;
                break;
            }
        }
        return isHasSame;
    }

    /**
     * Returns the first store whose name equals the given one, or null if none matches.
     */
    private OrderDetailBean.MallOrderStoreInfo getStoreBeanByName(List<OrderDetailBean.MallOrderStoreInfo> list,String name){
        OrderDetailBean.MallOrderStoreInfo storeBean = null;
        for(int i=0;i<list.size();i++){
            OrderDetailBean.MallOrderStoreInfo bean = list.get(i);
            if(bean.store_name.equals(name)){
                storeBean = bean;
                break;
            }
        }
        return storeBean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    public void send(View view){
        // Only a confirm click triggers the request; closing the dialog in any other way sends
        // nothing.
        SendNoticeDialog sendNoticeDialog = new SendNoticeDialog(OrderDetailActivity.this,R.style.dialog);
        sendNoticeDialog.setOnConfirmClickListener(new SendNoticeDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                send();
            }
        });
        sendNoticeDialog.show();
    }

    private void send(){
        GsonRequestHelper helper = new GsonRequestHelper(OrderDetailActivity.this);
        // The parameters are the ids and code of the passed order plus the stored merchants id.
        Map map = new HashMap<String, String>();
        map.put("action_type", "supplierOrderState");
        map.put("salebillId",orderBean.SALEBILL_ID);
        map.put("merchantsID", SPHelper.getMerchantsId());
        map.put("salebillChildId",orderBean.SALEBILL_CHILD_ID);
        map.put("salebillChildCode",orderBean.SALEBILL_CODE);
        map.put("supplierId",orderBean.SUPPLIER_ID);
        helper.sendPOSTRequest("http://user.merchant-api.example/Coop.Merchant/Handler/handler_ajax.ashx/supplierOrderState",
                BaseBean.class, map, false, null);
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object data) {
                if(data==null)return;
                BaseBean bean = (BaseBean) data;
                // A ResultCode of "100" shows the server's message and closes the screen. Any
                // other code shows the message and keeps the screen open so the user can try
                // again.
                if(bean.ResultCode.equals("100")){
                    Toast.makeText(OrderDetailActivity.this, bean.ResultDesc,Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(OrderDetailActivity.this, bean.ResultDesc,Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onError(VolleyError error) {
            }
        });
    }
}
