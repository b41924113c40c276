/*
 * Models the order detail response. Data carries the order header fields as strings, the goods
 * lines in List, and the delivery address in AddressInfo. MallOrderGoodsInfo is the row type that
 * OrderGoodsAdapter binds. MallOrderStoreInfo groups such goods under a store name for
 * OrderStoreAdapter. Every class is Serializable. All inner classes except MallOrderStoreInfo are
 * non-static, so their instances belong to an enclosing OrderDetailBean and serializing one also
 * writes that enclosing object.
 */
package com.welvonix.espayfb.ui.order.bean;

import com.welvonix.espayfb.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailBean extends BaseBean implements Serializable {
    /**
     * Stays null when the response carries no Data, so readers must check it before use.
     */
    public MallOrderDetailData Data;

    /**
     * Amounts, counts and dates are kept as strings, so any arithmetic or comparison needs parsing
     * at the point of use.
     */
    public class MallOrderDetailData implements Serializable {
        public String CHANNEL_TYPE;
        public String DOORPLATE;
        public String MEMBERSHIP_SEX;
        public String SUPPLIER_ID;
        public String USER_NAME;
        public String SALEBILL_STATE_TEXT;
        public String COMMODITY_NAME;
        public String MERCHANTS_ID;
        public String COMMENT_STATE;
        public String ORDER_PERSON;
        public String SUPPLIER_NAME;
        public String PAY_AMOUNT;
        public String MOBILEPHONE;
        public String MEMBERSHIP_ID;
        public String RECORD_COUNT;
        public String MERCHANTS_IDS;
        public String SALEBILL_CHILD_ID;
        public String SALEBILL_STATE;
        public String SALEBILL_DESC;
        public String ADDRESS;
        public String SALEBILL_ID;
        public String SALEBILL_CODE;
        public String WECHAT_OPENID;
        public String TOTAL_COUNT;
        public String WRITEOFFTYPE;
        public String WECHAT_UNIONID;
        public String ORDER_AMOUNT;
        public String ORDER_PERSONTEL;

        public String ORDER_DATE;
        /**
         * Holds the goods lines of the order in the same type that OrderGoodsAdapter displays.
         */
        public List<MallOrderGoodsInfo> List;
        /**
         * A separate address record whose name, phone, ADDRESS and DOORPLATE fields overlap with
         * the header's own fields of those names.
         */
        public AddressInfoData AddressInfo;
    }

    /**
     * Delivery address record, with its creating and updating staff, and ISVALID kept as a string.
     */
    public class AddressInfoData implements Serializable {
        public String UPDATE_DATE;
        public String MOBILEPHONE;
        public String SALEBILL_ID;
        public String USER_SEX;
        public String SALEADDRESS_ID;
        public String CREATE_STAFF_ID;
        public String USER_NAME;
        public String CREATE_DATE;
        public String ADDRESS;
        public String CREATE_STAFF_NAME;
        public String DOORPLATE;
        public String UPDATE_STAFF_ID;
        public String UPDATE_STAFF_NAME;
        public String ISVALID;
    }

    /**
     * One goods line of an order. OrderGoodsAdapter reads COMMODITY_NAME, AVERAGE_PRICE,
     * ORDER_COUNT and IMAGE_PATH from it.
     */
    public class MallOrderGoodsInfo implements Serializable {
        public String SALEBILL_CHILD_ID;
        public String COMMENT_STATE;
        public String AVERAGE_PRICE;
        public String MERCHANTS_ID;
        public String SUPPLIER_NAME;
        public String ORDER_AMOUNT;
        public String MERCHANTS_NAME;
        public String SUPPLIER_ID;
        public String PROVINCE_CODE;
        public String SALEBILL_ID;
        public String COMMODITY_RULE;
        public String COUPON_ID;
        public String SALEDETAIL_STATE;
        public String COMMODITY_ID;
        public String COUPON_SEND_ID;
        public String COMMODITY_NAME;
        public String COMMODITY_BARCODE;
        public String SALEDETAIL_DESC;
        public String COMMODITY_CODE;

        public String DISCOUNT_AMOUNT;
        public String ORDER_COUNT;
        public String IMAGE_PATH;
        public String COMMODITY_UNIT;
        public String SALEDETAIL_ID;
    }

    /**
     * Static, so it can be created with new without an OrderDetailBean instance, unlike the other
     * nested classes.
     */
    public static class MallOrderStoreInfo implements Serializable {
        public String store_name;
        /**
         * Initialised to an empty list so callers can add goods directly and adapters can read its
         * size without a null check.
         */
        public List<MallOrderGoodsInfo> orderGoodsList = new ArrayList<>();

    }
}
