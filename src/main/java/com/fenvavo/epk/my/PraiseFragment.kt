package com.fenvavo.epk.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.DynamicBean
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.show.ShowInfoActivity
import com.fenvavo.epk.show.ShowPraiseInfoActivity
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle

@SensorsDataFragmentTitle(title = "被点赞通知")
class PraiseFragment : BaseFragment() {
    var is_visilibe = false;
    var items = ArrayList<DynamicBean>()
    override fun getLayoutId(): Int = R.layout.f_deynamic

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val recycleview = requireView().findViewById<RecyclerView>(R.id.recycleview)
        recycleview.layoutManager = LinearLayoutManager(activity)
        recycleview.adapter = Adapter(activity as Context, items);
        recycleview.adapter?.notifyDataSetChanged()
    }

    //长按删除消息
    fun popopMum(view: View, position: Int, id: String, status: String) {
        // Needs the host to be DynamicActivity1, or the cast throws. Position and status are the
        // values captured at bind time.
        AlertDialog.Builder(activity as DynamicActivity1).setMessage("删除此条消息？").setNegativeButton(R.string.cancel, null).setPositiveButton("确定") { _, _ ->
            items.removeAt(position)
            val recycleview = requireView().findViewById<RecyclerView>(R.id.recycleview)
            recycleview.adapter?.notifyItemRemoved(position)
            (activity as DynamicActivity1).delDynamicMsg(id)
            // After a removal, later rows still hold click handlers bound to their old positions,
            // so they are rebound. This is skipped when the removed row was the last one.
            if (position != items.size) {
                recycleview.adapter?.notifyItemRangeChanged(position, items.size - position)
            }
            // Status "0" marks an unread message, so deleting it also calls cancelDynamic, as a
            // click does.
            if (status == "0") {
                (activity as DynamicActivity1).cancelDynamic(id, 0)
            }
            // The empty view is shown once the last message is deleted.
            if (items.size == 0) {
                requireView().findViewById<RelativeLayout>(R.id.rv_null).visibility = View.VISIBLE
            }
        }.show()
    }

    fun setData(item: ArrayList<DynamicBean>) {
        // The list is refilled in place so the adapter and popopMum keep sharing this same
        // ArrayList instance.
        items.clear()
        items.addAll(item)
        view?.findViewById<RelativeLayout>(R.id.rv_null)?.visibility =
            if (items.size == 0) View.VISIBLE else View.GONE
        val recycleview = view?.findViewById<RecyclerView>(R.id.recycleview) ?: return
        recycleview.layoutManager = LinearLayoutManager(activity as DynamicActivity1)
        recycleview.adapter = Adapter(activity as Context, items);
        recycleview.adapter?.notifyDataSetChanged()
        // The set drops duplicate ids before the shown list is recorded.
        val hashSet = HashSet<String>()
        items.forEach {
            hashSet.add(it.id)
        }
        DeviceAppUtils.recordListFragment("MyMainNoticePassiveLikeView", "被赞列表", hashSet, PraiseFragment::class.java.name, "被赞")
    }

    /**
     * While true, every red dot is hidden on the next bind, whatever the item's status.
     */
    fun setVisilibe(visible: Boolean) {
        is_visilibe = visible
        val recycleview = view?.findViewById<RecyclerView>(R.id.recycleview)
        recycleview?.adapter?.notifyDataSetChanged()
    }


    inner class Adapter(private val context: Context, private val items: ArrayList<DynamicBean>) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            (holder as DynamicViewHolder)
            val item = items[position]
            val let = GlideUtils.get()
            let.team(activity!!, item.avatar, holder.avatar)
            // The red dot follows the unread status "0" unless is_visilibe overrides it below.
            holder.iv_Red_dot.visibility = if (item.status == "0") View.VISIBLE else View.GONE
            holder.tv_name.text = item.nickname
            when (item.ale_type) {
                "6" -> {
                    holder.tv_context_type.text = " 【感言】 "
                }
                "5" -> {
                    holder.tv_context_type.text = " 【夸队友】 "
                }
                "1" -> {
                    holder.tv_context_type.text = " 【秀场】 "
                }
            }
            holder.tv_context.text = "赞了您"
            holder.tv_time.text = item.create_date
            holder.itemView.setOnClickListener {
                holder.iv_Red_dot.visibility = View.GONE
                if (item.status == "0") {
                    (activity as DynamicActivity1).cancelDynamic(item.id, 0)
                }
                // Marking the item "1" keeps the dot hidden on rebind, and a later long-press
                // deletion will not call cancelDynamic again.
                items[position].status = "1"
                // Types 1 and 6 open ShowInfoActivity with that type, and type 5 opens
                // ShowPraiseInfoActivity. Any other type only clears the dot.
                when (item.ale_type) {
                    "1" -> {
                        startActivity(Intent(activity, ShowInfoActivity::class.java).putExtra("article_id", item.record_id).putExtra("team_id", "0").putExtra("type", "1"))
                    }
                    "5" -> startActivity(Intent(activity, ShowPraiseInfoActivity::class.java).putExtra("article_id", item.record_id).putExtra("team_id", "0"))
                    "6" -> startActivity(Intent(activity, ShowInfoActivity::class.java).putExtra("article_id", item.record_id).putExtra("team_id", "0").putExtra("type", "6"))
                }
            }
            if (is_visilibe)
                holder.iv_Red_dot.visibility = View.GONE
            //长按删除消息
            holder.itemView.setOnLongClickListener {
                // Returning true consumes the long press, so the click handler does not also fire.
                popopMum(holder.itemView, position, item.id, item.status)
                true
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(context).inflate(R.layout.iteam_dynamic, parent, false)
            return DynamicViewHolder(inflate)
        }

    }

    private class DynamicViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        internal var iv_Red_dot: ImageView = itemView.findViewById(R.id.iv_Red_dot)
        internal var avatar: CircleImageView = itemView.findViewById(R.id.Avatar)
        internal var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        internal var tv_context: TextView = itemView.findViewById(R.id.tv_context)
        internal var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        internal var tv_context_type: TextView = itemView.findViewById(R.id.tv_context_type)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
