/*
 * Shows the details of a scanned coupon and lets the user dial a number or submit the coupon's
 * state. onCreate reads scan_content, and initView posts a GetCouponDetail request when that
 * content is non-empty. A successful reply fills the detail views and stores the coupon in
 * couponDetailInfo; any failure shows the no-data layout instead. doAccount later posts that
 * stored coupon's ids in a supplierCouponState request, and call asks for CALL_PHONE through
 * GPermisson before opening the dialer.
 */
package com.welvonix.espayfb.ui.account;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.welvonix.espayfb.R;
import com.welvonix.espayfb.bean.BaseBean;
import com.welvonix.espayfb.permission.GPermisson;
import com.welvonix.espayfb.permission.PermissionCallback;
import com.welvonix.espayfb.ui.scan.bean.CouponDetailBean;
import com.welvonix.espayfb.utils.SPHelper;
import com.welvonix.espayfb.utils.TopBarUtils;
import com.welvonix.espayfb.volley.GsonRequestHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Raw scan text taken from the launching intent; if it is null or empty, the detail request is
     * skipped.
     */
    private String scan_content;
    private NestedScrollView layout_coupon_detail;
    private LinearLayout layout_no_data;
    private TextView text_name;
    private TextView text_end_date;
    private TextView text_code;
    private TextView text_price;
    private TextView text_customer_name;
    private TextView text_customer_phone;
    private TextView text_coupon_rule;
    private TextView text_coupon_rule2;
    private TextView text_coupon_goods_detail;
    private TextView text_can_used_store;
    /**
     * Set only by a successful detail response, and read by doAccount.
     */
    private CouponDetailBean.CouponInfo couponDetailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        //初始化状态栏
        TopBarUtils.initStatusBar(this);
        //设置状态栏黑色字体
        TopBarUtils.setStatusBarMode(this, true);
        scan_content = getIntent().getStringExtra("scan_content");
        initView();
    }


    public void back(View v){
        finish();
    }

    public void initView(){
        layout_coupon_detail = findViewById(R.id.layout_coupon_detail);
        layout_no_data = findViewById(R.id.layout_no_data);

        text_name = findViewById(R.id.text_name);
        text_price = findViewById(R.id.text_price);
        text_end_date = findViewById(R.id.text_end_date);
        text_code = findViewById(R.id.text_code);
        text_customer_name = findViewById(R.id.text_customer_name);
        text_customer_phone = findViewById(R.id.text_customer_phone);
        text_coupon_rule = findViewById(R.id.text_coupon_rule);
        text_coupon_rule2 = findViewById(R.id.text_coupon_rule2);
        text_coupon_goods_detail = findViewById(R.id.text_coupon_goods_detail);
        text_can_used_store = findViewById(R.id.text_can_used_store);

        // Without scan content no request is sent, and both layouts keep their inflated
        // visibility.
        if(!TextUtils.isEmpty(scan_content)){
            getCouponDetail();
        }
    }

    private void getCouponDetail() {
        GsonRequestHelper helper = new GsonRequestHelper(this);
        Map<String, String> params = new HashMap<>();
        params.put("action_type", "GetCouponDetail");
        params.put("merchantsID", SPHelper.getMerchantsId());
        // Only the first six characters are sent as the code: a scan of "1234567890" sends
        // "123456", while a shorter scan such as "abc" is sent whole. Math.min keeps substring
        // within range.
        params.put("COUPON_CODE", scan_content.substring(0,Math.min(6,scan_content.length())));
        String url = "http://api.example/Coop.Merchant/Handler/handler_ajax.ashx/GetCouponDetail";
        helper.sendPOSTRequest(url, CouponDetailBean.class, params, true, null);
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    CouponDetailBean response = (CouponDetailBean) o;
                    // Only ResultCode "100" counts as success. Any other code, a null response or
                    // a network error shows the no-data layout and hides the details.
                    if(response.ResultCode.equals("100")){
                        layout_no_data.setVisibility(View.GONE);
                        layout_coupon_detail.setVisibility(View.VISIBLE);
                        CouponDetailBean.CouponInfo data = response.Data;
                        // Kept so that doAccount can send this coupon's send id and code later.
                        couponDetailInfo = response.Data;
                        setCouponData(data);
                    }else{
                        layout_no_data.setVisibility(View.VISIBLE);
                        layout_coupon_detail.setVisibility(View.GONE);
                    }
                }else{
                    layout_no_data.setVisibility(View.VISIBLE);
                    layout_coupon_detail.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(VolleyError error) {
                layout_no_data.setVisibility(View.VISIBLE);
                layout_coupon_detail.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills every detail view from data, putting a ¥ prefix before the amount and an expiry suffix
     * after END_TIME.
     */
    private void setCouponData(CouponDetailBean.CouponInfo data) {
        text_name.setText(data.COUPON_NAME);
        text_price.setText("¥"+data.USED_AMOUNT);
        text_end_date.setText(data.END_TIME+"到期");
        text_code.setText(data.COUPON_CODE);
        text_customer_name.setText(data.MEMBERSHIP_NAME);
        text_customer_phone.setText(data.MEMBERSHIP_MOBILEPHONE);
        text_coupon_rule.setText("有效期至："+data.END_TIME);
        // OVERLAY "0" selects the text saying the coupon cannot be combined with other discount
        // activities; any other value selects the combinable text.
        if(data.OVERLAY.equals("0")){
            text_coupon_rule2.setText("该优惠券不可与其他满减活动同享");
        }else{
            text_coupon_rule2.setText("该优惠券可叠加使用。");
        }
        // Missing limits are shown as 0, so an empty LIMIT_COUNT_PERDAY still gives a complete
        // sentence.
        String limit_count_perday = TextUtils.isEmpty(data.LIMIT_COUNT_PERDAY) ? "0" : data.LIMIT_COUNT_PERDAY;
        String limit_count = TextUtils.isEmpty(data.LIMIT_COUNT) ? "0" : data.LIMIT_COUNT;
        text_coupon_goods_detail.setText("该优惠券用户每日可领取"+limit_count_perday+"张,每位用户可领取"+limit_count+"张。");
        String strStore =getCanUseStore(data);
        text_can_used_store.setText(strStore+"可用");
    }

    /**
     * Joins each shop's SERVERPART_NAME and SHOPNAME, with 、 and two newlines between entries but
     * none after the last. For example, shops A/B and C/D give AB、, two newlines, then CD. A null
     * or empty list yields an empty string, so the view shows only the 可用 suffix.
     */
    private String getCanUseStore(CouponDetailBean.CouponInfo data) {
        StringBuffer buffer = new StringBuffer();
        List<CouponDetailBean.CouponShopBean> couponShopBeans = data.List;
        if(couponShopBeans!=null && couponShopBeans.size()>0){
            for(int i=0;i<couponShopBeans.size();i++){
                CouponDetailBean.CouponShopBean couponShopBean= couponShopBeans.get(i);
                buffer.append(couponShopBean.SERVERPART_NAME);
                buffer.append(couponShopBean.SHOPNAME);
                if(i!=couponShopBeans.size()-1){
                    buffer.append("、\n\n");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Dials only from onPermissionGranted; the rationale and rejection callbacks do nothing, so a
     * denied CALL_PHONE leaves the screen unchanged. ACTION_DIAL opens the dialer with the number
     * filled in rather than placing the call.
     */
    public void call(View v){
        GPermisson.with(this).permisson(new String[]{
                Manifest.permission.CALL_PHONE
        }).callback(new PermissionCallback() {
            @Override
            public void shouldShowRational(String permisson) {

            }

            @Override
            public void onPermissonReject(String permisson) {

            }

            @Override
            public void onPermissionGranted() {
                Intent intent =new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "10000000000"));
                startActivity(intent);
            }
        }).request();
    }

    /**
     * Posts the stored coupon's send id and code. couponDetailInfo is assigned only after a
     * successful detail lookup.
     */
    public void doAccount(View v){
        GsonRequestHelper helper = new GsonRequestHelper(this);
        Map<String, String> params = new HashMap<>();
        params.put("action_type", "supplierCouponState");
        params.put("merchantsID", SPHelper.getMerchantsId());
        params.put("couponSendId", couponDetailInfo.COUPON_SEND_ID);
        params.put("couponSendCode",couponDetailInfo.COUPON_CODE);
        String url = "http://api.example/Coop.Merchant/Handler/handler_ajax.ashx/supplierCouponState";
        helper.sendPOSTRequest(url, BaseBean.class, params, true, null);
        helper.setOnResponseListener(new GsonRequestHelper.OnResponseListener() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    BaseBean response = (BaseBean) o;
                    // Both branches toast the server's ResultDesc, but only "100" closes the
                    // screen. A null response or an error shows nothing.
                    if(response.ResultCode.equals("100")){
                        Toast.makeText(AccountActivity.this, response.ResultDesc, Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(AccountActivity.this, response.ResultDesc, Toast.LENGTH_SHORT).show();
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
    }
}
