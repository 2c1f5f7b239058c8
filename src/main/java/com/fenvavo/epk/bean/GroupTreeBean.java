package com.fenvavo.epk.bean;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

/**
 * title : 嘉年华
 * addtime : 2019-10-23 02:00:23
 * uptime : 2019-10-23 02:00:23
 * id : 2373
 * parentId : 0
 * remarks : 嘉年华
 * level : 1
 * ent_id : 577
 * status : 1
 */

public class GroupTreeBean extends BaseExpandNode {
    /**
     * Builds the child node list from children when it is missing or empty.
     */
    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        // An empty list counts as missing. While children is null or empty, every call builds a
        // new list.
        if (listNode == null||listNode.isEmpty()) {
            listNode = new ArrayList<>();
            // Copied only once. After listNode is non-empty, later edits to children do not show
            // up here.
            if(children!=null){
                listNode.addAll(children) ;

            }
        }
        // Returns the cached list itself, so a caller that adds to it changes what later calls
        // return.
        return listNode;
    }

    public String title;
    public String addtime;
    public String uptime;
    public String id;
    public String parentId;
    public String remarks;
    public int level;
    public List<GroupTreeBean> children;
    public String ent_id;
    public String status;

    public String user_count;

    public String team_id;
    public String abbreviation;

    public List<BaseNode> listNode;

    boolean isSelect = false ;


}
