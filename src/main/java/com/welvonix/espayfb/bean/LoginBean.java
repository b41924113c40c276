/*
 * Login response holding a list of LoginBaseBean entries. Each entry carries an interface address
 * string, eight ordinal parameter strings, a result code and description, a member ID and a
 * province code, all as public Strings.
 */
package com.welvonix.espayfb.bean;

import java.io.Serializable;
import java.util.List;

public class LoginBean implements Serializable {
    public List<LoginBaseBean> ResultObject;

    /**
     * Non-static inner class, so each entry is tied to an enclosing LoginBean.
     */
    public class LoginBaseBean implements Serializable {
        public String InterFaceAddress;
        public String FirstParameter;
        public String SecondParameter;
        public String ThirdParameter;
        public String FourthParameter;
        public String FifthParameter;
        public String SixthParameter;
        public String SeventhParameter;
        public String EighthParameter;
        /**
         * 返回码
         */
        public String ResultCode;
        /**
         * 返回描述
         */
        public String ResultDesc;
        /**
         * 会员ID
         */
        public String MemberShipID;
        public String Province_Code;
    }
}
