// Stand-in for TreeList (com.multilevel.treelist; not served by any registry): a RecyclerView adapter over a tree: the flat
// node list is linked by parent id, rows show the expanded part depth-first, tapping a row with
// children expands or collapses it, and d(node, checked) checks a node with all its children.
package com.multilevel.treelist;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<Node> mAllNodes = new ArrayList<>();
    protected List<Node> mNodes = new ArrayList<>();
    private final int defaultExpandLevel;
    private final int iconExpand;
    private final int iconNoExpand;

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.defaultExpandLevel = defaultExpandLevel;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        addData(datas);
    }

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, -1, -1);
    }

    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    /** Adds nodes and rebuilds the tree from everything added so far. */
    public void addData(List<? extends Node> datas) {
        if (datas != null) {
            mAllNodes.addAll(datas);
        }
        List<Node> all = new ArrayList<>(mAllNodes);
        for (Node node : all) {
            node.getChildren().clear();
            node.setParent(null);
        }
        for (Node node : all) {
            for (Node other : all) {
                if (other != node && other.getpId() != null && other.getpId().equals(node.getId())) {
                    node.getChildren().add(other);
                    other.setParent(node);
                }
            }
        }
        mAllNodes.clear();
        for (Node node : all) {
            if (node.isRoot()) {
                addDepthFirst(node);
            }
        }
        refresh();
    }

    private void addDepthFirst(Node node) {
        mAllNodes.add(node);
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Object child : node.getChildren()) {
            addDepthFirst((Node) child);
        }
    }

    private void refresh() {
        mNodes.clear();
        for (Node node : mAllNodes) {
            if (!node.isLeaf()) {
                node.setIcon(node.isExpand() ? iconExpand : iconNoExpand);
            }
            if (node.isParentExpand()) {
                mNodes.add(node);
            }
        }
        notifyDataSetChanged();
    }

    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            refresh();
        }
    }

    /** Checks or unchecks the node and all its descendants. */
    protected void d(Node node, boolean checked) {
        node.setChecked(checked);
        for (Object child : node.getChildren()) {
            d((Node) child, checked);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Node node = mNodes.get(position);
        holder.itemView.setOnClickListener(v -> expandOrCollapse(holder.getAdapterPosition()));
        onBindViewHolder(node, holder, position);
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);
}
