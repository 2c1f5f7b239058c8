package com.fenvavo.epk.bean;

/**
 * Plain status reply. The sample pairs code 1001 with an error message.
 */
public class EmailBean {


    /**
     * code : 1001
     * msg : 参数有误，请联系管理员
     */

    public int code;
    public String msg;
}
