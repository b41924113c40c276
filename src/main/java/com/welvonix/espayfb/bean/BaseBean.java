/*
 * Serializable base for response beans: public String fields for result code and description plus
 * several error message and code fields.
 */
package com.welvonix.espayfb.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    /**
     * 返回信息描述
     */
    public String ResultDesc;
    /**
     * 错误信息描述
     */
    public String msg;
    /**
     * 返回状态码
     */
    public String ResultCode;

    public String errmsg;
    public String error;
    public String errcode;
}
