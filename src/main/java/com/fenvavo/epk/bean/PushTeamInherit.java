/*
 * Holds lists of Boolean flags, group names and group ids, two int settings and a
 * SparseParcelableArray of check states, each exposed for callers to read and replace. The class
 * keeps no link between the sizes of the lists.
 */
package com.fenvavo.epk.bean;

import com.fenvavo.epk.view.SparseParcelableArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushTeamInherit implements Serializable {
    public List<Boolean> map = new ArrayList<>();
    public List<String> group_name = new ArrayList<>();
    public String default_max = "0";

    private List<String> group_id = new ArrayList<>();

    /**
     * Starts at 1, while positionTop starts at 0.
     */
    private int rid_zero = 1;
    private int positionTop = 0;
    /**
     * Declared with the raw type but created with a Boolean type argument, so getCheckStates
     * returns it as SparseParcelableArray<Boolean> through an unchecked conversion.
     */
    private SparseParcelableArray checkStates = new SparseParcelableArray<Boolean>();

    /**
     * Serves as the setter for group_name despite its name, and it replaces the list reference
     * rather than copying it.
     */
    public void Group_name(List<String> list) {
        this.group_name = list;
    }

    public SparseParcelableArray<Boolean> getCheckStates() {
        return checkStates;
    }

    public List<String> getGroup_id() {
        return group_id;
    }

    public List<String> getGroup_name() {
        return group_name;
    }

    public int getPositionTop() {
        return positionTop;
    }

    public int getRid_zero() {
        return rid_zero;
    }

    public void setCheckStates(SparseParcelableArray checkStates) {
        this.checkStates = checkStates;
    }

    public void setGroup_id(List<String> group_id) {
        this.group_id = group_id;
    }

    public void setPositionTop(int positionTop) {
        this.positionTop = positionTop;
    }

    public void setRid_zero(int rid_zero) {
        this.rid_zero = rid_zero;
    }
}
