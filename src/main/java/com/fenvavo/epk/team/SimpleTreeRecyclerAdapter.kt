/*
 * Binds a multi-level tree of group nodes to a RecyclerView by extending a tree-list adapter that
 * holds the nodes and the default expand level. Each row is indented by its node's level and shows
 * a check box, an optional icon, the name and a member count. A row is disabled when its count is
 * not positive. Check box taps pass the node and the box's new state to the base class's d.
 */
package com.fenvavo.epk.team

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Constraints
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.GroupTreeBean
import com.multilevel.treelist.TreeRecyclerAdapter

import com.multilevel.treelist.Node

class SimpleTreeRecyclerAdapter : TreeRecyclerAdapter {
    /**
     * Indent per tree level in pixels, taken from 30 dp; on a 3x screen that is 90 px, so a
     * level-2 node gets 180 px of left padding.
     */
    var size = SizeUtils.dp2px(30f)

    constructor(mTree: RecyclerView, context: Context, datas: List<Node<String, GroupTreeBean>>, defaultExpandLevel: Int,
                iconExpand: Int, iconNoExpand: Int) : super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand) {

    }

    constructor(mTree: RecyclerView, context: Context, datas: List<Node<String, GroupTreeBean>>, defaultExpandLevel: Int) : super(mTree, context, datas, defaultExpandLevel) {}

    override fun onBindViewHolder(node: Node<*, *>, holder: RecyclerView.ViewHolder, position: Int) {
        // Holders always come from onCreateViewHolder, so this cast holds.
        val hoder = holder as MyHoder
        hoder.itemView.setPadding(node.level * size, 0, 0, 0)
        // View.inflate with a null parent leaves the row without parent-supplied params, so full
        // width and content height are set here.
        val layoutParams = Constraints.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT)
        hoder.itemView.layoutParams = layoutParams
        hoder.cb.setOnClickListener { v -> onCheckBoxClick(node, hoder, v) }
        val layoutParams1 = hoder.label.layoutParams
        (layoutParams1 as LinearLayout.LayoutParams).weight = 1f
        if (node.isChecked) {
            hoder.cb.isChecked = true
        } else {
            hoder.cb.isChecked = false
        }
        // An icon of -1 means the node has no icon; INVISIBLE keeps its space so the labels stay
        // aligned.
        if (node.icon == -1) {
            hoder.icon.visibility = View.INVISIBLE
        } else {
            hoder.icon.visibility = View.VISIBLE
            hoder.icon.setImageResource(node.icon)
        }
        hoder.label.text = node.name
        val entity = node.bean as GroupTreeBean
        hoder.tvNums.text = entity.user_count.toString()
        val user_count = entity.user_count
        // A count of 0 or less hides the icon even when one is set. The else branch restores
        // visibility from node.icon because recycled holders may carry a disabled state from an
        // earlier row.
        if (user_count.toInt() <= 0) { //隐藏没有数据的组信息
            hoder.itemView.isEnabled = false //取消点击
            hoder.icon.visibility = View.INVISIBLE //隐藏图标（如若有的话）
        } else {
            hoder.itemView.isEnabled = true
            hoder.icon.visibility = if (node.icon == -1) View.INVISIBLE else View.VISIBLE
        }
    }

    private fun onCheckBoxClick(node: Node<*, *>, hoder: MyHoder, v: View?) {
        // The click has already toggled the box, so this reads the new state.
        val isChecked = hoder.cb.isChecked
        d(node, isChecked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = View.inflate(mContext, R.layout.item_new_group, null)
        return MyHoder(inflate)
    }

    /**
     * Looks up the four row views once per inflated row.
     */
    inner class MyHoder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cb: CheckBox
        var tvNums: TextView
        var label: TextView
        var icon: ImageView

        init {
            cb = itemView.findViewById<View>(R.id.check) as CheckBox
            tvNums = itemView.findViewById<TextView>(R.id.tvNums)
            label = itemView.findViewById<View>(R.id.id_treenode_label) as TextView
            icon = itemView.findViewById<View>(R.id.icon) as ImageView
        }
    }
}
