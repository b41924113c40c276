/*
 * Wraps a single Data object, PersonalInfoData, a flat set of public String fields. It covers
 * staff, membership, merchant and recommender details along with counts, balances and dates.
 * Nothing is typed beyond String, so numeric and date values stay as text until a caller parses
 * them.
 */
package com.welvonix.espayfb.bean;

import java.io.Serializable;

/**
 * 我的页面的个人信息接口实体类
 */

public class PersonalInfoBean implements Serializable{

    public PersonalInfoData Data;
    /**
     * Non-static inner class, so each instance keeps a reference to its PersonalInfoBean; when it
     * is serialized, that enclosing bean is written with it.
     */
    public class PersonalInfoData implements Serializable{
        public String STAFF_NAME;
        public String STAFF_ID;

        public String MERCHANTS_ID;
        public String MEMBERSHIP_ID;
        public String MEMBERSHIP_CODE;
        public String INDUSTRY_MEMBERSHIP_ID;
        public String MEMBERSHIP_NAME;
        public String MEMBERSHIP_EMAIL;
        public String MEMBERSHIP_PASSWORD;
        public String MEMBERSHIP_STATE;
        public String MEMBERSHIP_TYPE;
        public String MEMBERSHIP_CID;
        public String MEMBERSHIP_SEX;
        public String MEMBERSHIP_DESC;
        public String MEMBERSHIP_BIRTHDAY;
        public String MEMBERSHIP_CARD;
        public String MEMBERSHIP_POINT;
        public String MEMBERSHIP_TELEPHONE;
        public String MEMBERSHIP_MOBILEPHONE;
        public String MEMBERSHIP_ADDRESS;
        public String MEMBERSHIP_HEADIMAGEURL;
        public String MEMBERSHIP_LEVEL;
        public String MEMBERSHIP_LEVEL_TEXT;
        public String RECOMMEND_ID;

        public String RTWECHATAPP_ID;
        public String CONFIRM_DATE;
        public String ADDTIME;
        public String RECOMMEND_NAME;
        public String OPERATE_DATE;
        public String ISPLUS;
        public String PLUS_EXPIRYDATE;
        public String RTWECHATPUSH_ID;
        /**
         * The counts here and in the block below are text; parsing them as numbers can throw if a
         * value is not numeric.
         */
        public String PENDORDER_COUNT;

        public String SERVERPARTSHOP_ID;
        /**
         * Balances are held as strings, so any arithmetic needs parsing, and the format of the
         * text is whatever the response supplied.
         */
        public String ACCOUNT_BALANCE;
        public String COUPON_COUNT;
        public String DELIVER_COUNT;
        public String RESERVATION_COUNT;

        public String PROVINCE_CODE;
        public String MERCHANTS_NAME ;
        public String INDUSTRY_ACCOUNT_BALANCE;
        public String LICENSEPLATE_NUMBER;

        public String CERTIFICATE_NUMBER;
    }

}
