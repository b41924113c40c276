/*
 * Serializable response model: Data holds one page of monthly AccountData rows plus TotalCount,
 * and all figures are strings that callers parse. AccountData is static, so it can travel alone as
 * an Intent extra.
 */
package com.welvonix.espayfb.ui.account.bean;

import com.welvonix.espayfb.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class AccountBean extends BaseBean implements Serializable{

    public AccountBaseBean Data;


    public class AccountBaseBean implements Serializable{
        public List<AccountData> List;
        public String TotalCount;
    }

    public static class AccountData implements Serializable {
        public String Statistics_Month;
        public String MCard;
        public String MCard_Settle;
        public String CashPay;
        public String CashPay_Settle;
        public String Order_Count;
        public String Order_Amount;
    }

}
