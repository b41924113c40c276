/*
 * Holds the server endpoint URLs, each built by appending an action path to a base handler URL.
 * Login and the SMS verification code use the login base. Bills, membership info, order and coupon
 * state changes, details and the order list use the shop base.
 */
package com.welvonix.espayfb.http;

public class ApiDefine {

    public static final String API_URL_BASE = "http://203.0.113.107:8010/MobileServicePlatform/Handler/handler_ajax.ashx";
    public static final String API_URL_BASE_LOGIN = "http://merchant.example/MobileServicePlatform/Handler/handler_ajax.ashx";
    public static final String API_URL_BASE_SHOP = "http://merchant.example/Coop.Merchant/Handler/handler_ajax.ashx";
    public static final String API_URL_BASE_HOME = "http://192.168.10.123:8000/Coop.Merchant/Handler/handler_ajax.ashx";
    public static final String LOGIN = API_URL_BASE_LOGIN + "/Login";                                  //登录
    public static final String SEND_VERIFY_CODE = API_URL_BASE_LOGIN + "/GetSMSIdentityCode";          //发送验证码

    public static final String GET_MALL_BILL = API_URL_BASE_SHOP + "/getMerchantsBill";
    public static final String GET_USER_INFO = API_URL_BASE_SHOP + "/GetMembershipInfo";
    public static final String SEND = API_URL_BASE_SHOP + "/supplierOrderState";
    public static final String SUPPLIEDR_COUPON = API_URL_BASE_SHOP + "/supplierCouponState";//供应商消费券状态变更
    public static final String COUPON_DETAIL = API_URL_BASE_SHOP + "/GetCouponDetail";//供应商消费券详情
    public static final String GOODS_ORDER_DETAIL = API_URL_BASE_SHOP + "/GetMallOrderDetail";//商品订单详情接口
    /**
     * Used by OrderFragment with PageSize and PageIndex parameters for paging.
     */
    public static final String GET_MALL_ORDER_LIST_FB = API_URL_BASE_SHOP + "/GetMallOrderListFB";//订单列表
}
