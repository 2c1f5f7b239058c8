/*
 * Forms an expandable group node for one date, whose children are its ListDTO records; each record
 * is a leaf node.
 */
package com.fenvavo.epk.bean;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

public class WeightHistoryItem extends BaseExpandNode {

    public String date;
    public String avg_weight;
    public List<ListDTO> list;
    public List<BaseNode> listNode;

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        // Built lazily from list the first time (or while still empty)
        if (listNode == null || listNode.isEmpty()) {
            // An empty cached list is rebuilt on each call, so a group whose list is filled later
            // still shows its records. Once listNode is non-empty it is kept, even if list changes
            // afterwards.
            listNode = new ArrayList<>();
            if (list != null) {
                // With a null list the result is an empty list, not null.
                listNode.addAll(list);
            }
        }
        return listNode;
    }

    public static class ListDTO extends BaseNode {

        public String time;
        public String bmi;
        public String body_weight;
        public String id;
        public boolean showLine;

        public ListDTO() {
            // Each record starts with showLine set to true; the public field can be cleared
            // afterwards.
            showLine = true;
        }

        @Nullable
        @Override
        public List<BaseNode> getChildNode() {
            return null;
        }
    }
}
