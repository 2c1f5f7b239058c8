package com.fenvavo.epk.bean;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import y1.a_2;
import y1.b_2;

public class WeightHistoryItem extends a_2 {

    public String date;
    public String avg_weight;
    public List<ListDTO> list;
    public List<b_2> listNode;

    @Nullable
    @Override
    public List<b_2> getChildNode() {
        // Built lazily from list the first time (or while still empty)
        if (listNode == null || listNode.isEmpty()) {
            // Because an empty cache is rebuilt, a null or empty list gives a fresh empty list on
            // each call. Once filled, later changes to list are not picked up.
            listNode = new ArrayList<>();
            if (list != null) {
                listNode.addAll(list);
            }
        }
        return listNode;
    }

    public static class ListDTO extends b_2 {

        public String time;
        public String bmi;
        public String body_weight;
        public String id;
        public boolean showLine;

        public ListDTO() {
            // Every new entry starts with showLine true.
            showLine = true;
        }

        @Nullable
        @Override
        public List<b_2> getChildNode() {
            // An entry is a leaf and has no child nodes.
            return null;
        }
    }
}
