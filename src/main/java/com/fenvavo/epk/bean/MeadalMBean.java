/*
 * Holds a list of MeadalGroup nodes and a flat ListBean list, plus a type that defaults to 1.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class MeadalMBean {

    public List<MeadalGroup> group;

    public List<MyMedalBean.ListBean> normal;

    public int type = 1;
}
