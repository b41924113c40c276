/*
 * Looks up one order by the number typed in, and on success opens OrderDetailActivity for it. send
 * checks that the field is not empty, and getMallOrderDetail posts the code with the merchant and
 * member ids. A ResultCode of "100" is treated as success, and any other code shows the server's
 * ResultDesc in a toast.
 */
package com.welvonix.espayfb.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.welvonix.espayfb.R;
import com.welvonix.espayfb.bean.HomeOrderBean;
import com.welvonix.espayfb.ui.order.bean.OrderDetailBean;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.utils.TopBarUtils;
import com.welvonix.espayfb.volley.GsonRequestHelper;

import java.util.HashMap;
import java.util.Map;

public class SendActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edit_order_code;

    @Override
    protected void onCreate(Bundle instance){
        super.onCreate(instance);
        setContentView(R.layout.activity_send);
        TopBarUtils.initStatusBar(SendActivity.this);
        TopBarUtils.setStatusBarMode(this, true);
        initView();
    }

    public void back(View view){
        finish();
    }

    public void initView(){
        edit_order_code=findViewById(R.id.edit_order_code);
    }

    public void send(View view){
        String code=edit_order_code.getText().toString();
        // An empty field shows a toast and sends no request.
        if(TextUtils.isEmpty(code)){
            Toast.makeText(SendActivity.this,"请输入订单号",Toast.LENGTH_SHORT).show();
        }else{
            getMallOrderDetail(code);
        }
    }

    private void getMallOrderDetail(String salebillCode){
        GsonRequestHelper requestHelper=new GsonRequestHelper(this);
        Map<String,String> map=new HashMap<>();
        map.put("action_type", "GetMallOrderDetail");
        map.put("merchantsID", SPHelper.getMerchantsId());
        map.put("membershipId", SPHelper.getUid());
        map.put("salebillCode", salebillCode);
        requestHelper.sendPOSTRequest("http://merchant.example/Coop.Merchant/Handler/handler_ajax.ashx/GetMallOrderDetail",OrderDetailBean.class,map, false,null);
        requestHelper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object response) {
                if (response!= null) {
                    OrderDetailBean orderDetailBean = (OrderDetailBean) response;
                    if (orderDetailBean.ResultCode.equals("100")) {
                        OrderDetailBean.MallOrderDetailData detailData=orderDetailBean.Data;
                        if(detailData!=null){
                            // Only the four identifying fields are copied into a list-row object,
                            // which is passed to the detail screen as the "orderBean" extra.
                            HomeOrderBean.HomeOrderBaseData baseData=new HomeOrderBean.HomeOrderBaseData();
                            baseData.SALEBILL_ID=detailData.SALEBILL_ID;
                            baseData.SALEBILL_CHILD_ID=detailData.SALEBILL_CHILD_ID;
                            baseData.SALEBILL_CODE=detailData.SALEBILL_CODE;
                            baseData.SUPPLIER_ID=detailData.SUPPLIER_ID;
                            Intent intent=new Intent(SendActivity.this,OrderDetailActivity.class);
                            intent.putExtra("orderBean",baseData);
                            startActivity(intent);
                            // Finishing here means pressing back on the detail screen skips this
                            // input screen.
                            finish();
                        }
                    } else{
                        Toast.makeText(SendActivity.this,orderDetailBean.ResultDesc,Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // No cases, so a click passed to this method does nothing.
        switch (v.getId()){
        }
    }
}
