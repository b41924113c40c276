/*
 * Models the coupon detail response. Data holds one coupon's settings as strings, including type,
 * state, quota, validity window, usage counts and limits. Its List names the shops linked to the
 * coupon. Both the coupon and each shop entry carry COOPSHOP_RULE_ID, the field they share. Both
 * nested classes are non-static and Serializable, so each instance belongs to an enclosing
 * CouponDetailBean, and serializing it writes that outer object too.
 */
package com.welvonix.espayfb.ui.scan.bean;

import com.welvonix.espayfb.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class CouponDetailBean extends BaseBean implements Serializable {
    /**
     * Stays null when the response carries no Data, so it must be checked before reading coupon
     * fields.
     */
    public CouponInfo Data;
    /**
     * Validity is kept both as VALID_TYPE with its text and as VALID_DAYS or a start and end pair.
     * Counts and amounts are strings, so they need parsing before any comparison.
     */
    public class CouponInfo implements Serializable{
        public String COUPON_SEND_ID;
        public String COUPON_CODE;
        public String MERCHANTS_ID;
        public String MEMBERSHIP_NAME;
        public String COUPON_ID;
        public String MERCHANTS_NAME;
        public String MEMBERSHIP_SEX;
        public String COUPON_TYPE;
        public String COUPON_STATE;
        public String MERCHANTS_LOGO;
        public String COUPON_TYPE_TEXT;
        public String COUPON_NAME;
        public String START_TIME;
        public String MEMBERSHIP_MOBILEPHONE;
        public String END_TIME;
        public String COUPON_DESC;
        public String MEMBERSHIP_ID;
        public String COUPON_ICON;
        public String COUPON_QUOTA;
        public String COOPSHOP_RULE_ID;
        public String TAKE_COUNT;
        public String COUPON_INSTRUCTIONS;
        public String USED_COUNT;
        public String USED_AMOUNT;
        public String COUPON_INDEX;
        public String VALID_TYPE_TEXT;
        public String VALID_TYPE;
        public String VALID_DAYS;
        public String VALID_START_TIME;
        public String OVERLAY;
        public String VALID_END_TIME;
        public String WITH_AMOUNT;
        public String WRITEOFFTYPE;
        public String LIMIT_COUNT;
        public String LIMIT_COUNT_PERDAY;
        public String SHOW_HOME;

        /**
         * Shop entries for this coupon. The field is null unless the response includes them.
         */
        public List<CouponShopBean> List;
    }
    /**
     * One shop entry, giving the shop and serverpart IDs and names, the rule item it belongs to,
     * audit fields, and ISVALID as a string.
     */
    public class CouponShopBean implements Serializable{
        public String COOPSHOP_RULE_ITEM_ID;
        public String COOPSHOP_RULE_ID;
        public String PROVINCE_CODE;
        public String CREATE_DATE;
        public String SERVERPARTSHOP_ID;
        public String CREATE_STAFF_ID;
        public String SERVERPART_ID;
        public String CREATE_STAFF_NAME;
        public String SHOPNAME;
        public String ISVALID;
        public String SERVERPART_NAME;
        public String UPDATE_DATE;
        public String UPDATE_STAFF_ID;
        public String UPDATE_STAFF_NAME;
    }
}
