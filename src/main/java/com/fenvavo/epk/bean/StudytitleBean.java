/*
 * Holds a code string and a list of InfoBean entries; only the nested InfoBean is Serializable,
 * the outer class is not.
 */
package com.fenvavo.epk.bean;

import java.io.Serializable;
import java.util.List;

public class StudytitleBean {

    public String code;
    public List<InfoBean> info;

    public static class InfoBean implements Serializable{

        public String id;
        public String name;
        public String status;
        public String weight;
    }
}
