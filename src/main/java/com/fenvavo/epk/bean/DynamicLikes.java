/*
 * Standalone count-plus-list holder shaped like the sections in Dynameic but typed with List. num
 * is stored as sent and is not tied to msg.size().
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class DynamicLikes {

    /**
     * num : 18
     */

    private int num;
    private List<DynamicBean> msg;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<DynamicBean> getMsg() {
        return msg;
    }

    public void setMsg(List<DynamicBean> msg) {
        this.msg = msg;
    }
}
