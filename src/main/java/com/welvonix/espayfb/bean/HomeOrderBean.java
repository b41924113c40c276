/*
 * Models an order-list response. Data holds a TotalCount and a List of HomeOrderBaseData records,
 * and each record's IMAGELIST holds HomeOrderImageData entries whose COMMODITY_NAME values the
 * adapters join into one line. Every field is a String, including amounts, counts and dates, so
 * numeric use needs parsing first.
 */
package com.welvonix.espayfb.bean;

import java.io.Serializable;
import java.util.List;

public class HomeOrderBean extends BaseBean implements Serializable {

    public HomeOrderBaseBean Data;


    /**
     * Non-static inner class, so each instance is tied to an enclosing HomeOrderBean.
     */
    public class HomeOrderBaseBean implements Serializable{

        public String TotalCount;
        public List<HomeOrderBaseData> List;
    }

    public static class HomeOrderBaseData implements Serializable {


        public String MOBILEPHONE;
        public String SUPPLIER_NAME;
        public String SUPPLIER_ID;
        public String TOTAL_COUNT;
        public String SALEDETAIL_ID;
        public String IMAGELIST_COUNT;

        public String SALEBILL_ID;
        public String RECORD_COUNT;
        public String SALEBILL_CODE;
        public String SALEBILL_DESC;
        /**
         * OrderAdapter compares this against "1010" to choose the 待发货 or 已完成 styling, so it must
         * be non-null when bound there.
         */
        public String SALEBILL_STATE;
        public String COMMENT_STATE;
        public String SALEBILL_CHILD_ID;
        public String ORDER_PERSON;
        public String ORDER_PERSONTEL;
        public String ORDER_AMOUNT;
        public String PAY_AMOUNT;
        public String SALEBILL_STATE_TEXT;
        public String CHANNEL_TYPE;
        public String ORDER_DATE;
        public String MEMBERSHIP_ID;
        /**
         * May be null or empty; both adapters check for both before joining names.
         */
        public List<HomeOrderImageData> IMAGELIST;
    }

    /**
     * Non-static inner class, so each entry holds a reference to an enclosing HomeOrderBean
     * instance.
     */
    public class HomeOrderImageData implements Serializable{

        public String IMAGE_ID;
        public String COMMODITY_ID;
        public String IMAGE_PATH;
        public String IMAGE_TYPE;
        public String IMAGE_TITLE;
        public String IMAGE_DESC;
        public String IMAGE_URL;
        public String IMAGE_INDEX;
        public String MERCHANTS_ID;
        public String SALEBILL_ID;
        public String MBWA_ID;
        public String COMMODITY_NAME;

    }
}
