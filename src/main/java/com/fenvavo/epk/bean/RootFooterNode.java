/*
 * A leaf node for the adapter's node tree, carrying a name, team_id, cnt, role_id and admin_info
 * for display.
 */
package com.fenvavo.epk.bean;

import androidx.annotation.Nullable;

import java.util.List;

import com.chad.library.adapter.base.entity.node.BaseNode;

public class RootFooterNode extends BaseNode {
    public String name;
    public String team_id;
    public String cnt;
    public int role_id;
    public TingdanItem.AdminBean admin_info;

    public RootFooterNode(String name, String team_id, String cnt, int role_id, TingdanItem.AdminBean admin_info) {
        this.name = name;
        this.team_id = team_id;
        this.cnt = cnt;
        this.role_id = role_id;
        this.admin_info = admin_info;
    }

    /**
     * Returns null so the node reports no child nodes to BaseNode users.
     */
    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
