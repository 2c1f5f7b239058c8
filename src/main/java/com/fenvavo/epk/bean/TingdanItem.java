/*
 * Builds a two-level node tree for a BaseNode adapter. A TingdanItem is the parent, its ListBean
 * entries are the children, and a RootFooterNode footer is supplied only when it has no entries.
 */
package com.fenvavo.epk.bean;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.entity.node.NodeFooterImp;

public class TingdanItem extends BaseNode implements NodeFooterImp {

    public String cnt;
    public String name;
    public String team_id;
    public int role_id;
    public List<ListBean> list;
    public AdminBean admin_info;

    public static class AdminBean implements Serializable {
        public String nickname;
        public String avatar;
        public String ks_id;
        public String team_id;
    }

    public static class ListBean extends BaseNode {

        public String id;
        public String name;
        public String ks_id;
        public String cover;
        public String add_time;
        public String status;
        public String team_id;
        public String play_num;
        public String music_cnt;
        public AdminBean admin_info;

        @Nullable
        @Override
        public List<BaseNode> getChildNode() {
            // Leaf node with no children.
            return null;
        }

    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        // Builds a new list on each call, and returns an empty list rather than null when list is
        // null.
        List<BaseNode> t = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Overwrites each child's admin_info with the parent's on every call, replacing
                // any value the child had.
                list.get(i).admin_info = admin_info;
            }
            t.addAll(list);
        }
        return t;
    }

    @Nullable
    @Override
    public BaseNode getFooterNode() {
        // A null or size-0 list yields a RootFooterNode carrying name, team_id, cnt, role_id and
        // admin_info; any entries yield null.
        if (list == null || list.size() <= 0) {
            return new RootFooterNode(name, team_id, cnt, role_id, admin_info);
        }
        return null;
    }
}
