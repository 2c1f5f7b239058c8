/*
 * Wraps a code with a list of WeightHistoryItem day groups.
 */
package com.fenvavo.epk.bean;

import java.util.List;

public class WeightHisItem {

    public String code;
    public List<WeightHistoryItem> data;
}
