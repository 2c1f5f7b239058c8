/*
 * Holds an int code and a public list of Strings in info.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class TaskGuizeBean {

    public int code;
    public List<String> info;
}
