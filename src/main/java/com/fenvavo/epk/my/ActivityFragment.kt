/*
 * Shows activity notifications in a RecyclerView whose inner Adapter reads the same items list
 * object the fragment owns, so setData and deletions change the list the adapter draws from. Each
 * row shows an avatar, name, content and time, plus a red dot for status "0" unless the visible
 * flag is set. A tap marks the row as read through the host DynamicActivity1 and opens a detail
 * route. A long press opens a confirm dialog that removes the row locally and through the host.
 * The host activity must be a DynamicActivity1 for these casts to work.
 */
package com.fenvavo.epk.my

import android.content.Context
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
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.DynamicBean
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import java.util.HashSet

@SensorsDataFragmentTitle(title = "活动通知")
class ActivityFragment : BaseFragment() {
    /**
     * Filled by setData and read directly by Adapter, because this same list object is passed to
     * the adapter's constructor.
     */
    var items = ArrayList<DynamicBean>()
    /**
     * When true, rows hide their red dot as they are bound, whatever their status.
     */
    private var visible: Boolean = false

    override fun getLayoutId() = R.layout.f_deynamic
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Runs once the view exists; if setData ran earlier, items is already filled and this adapter
     * shows it at once.
     */
    private fun initView() {
        val recycleview: RecyclerView = requireView().findViewById(R.id.recycleview)
        recycleview.layoutManager = LinearLayoutManager(activity)
        recycleview.adapter = Adapter(activity as Context, items)
        recycleview.adapter!!.notifyDataSetChanged()
    }

    /**
     * Only stores the flag, so rows already on screen keep their dot until they are bound again,
     * unlike setVisilibe.
     */
    fun set_visilibe(b: Boolean) {
        visible = b
    }

    fun is_visilibe(): Boolean {
        return visible
    }

    fun popopMum(v: View, position: Int, id: String, status: String) {
        val activity: DynamicActivity1 = this.activity as DynamicActivity1
        AlertDialog.Builder(activity)
            .setMessage("删除此条消息？")
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton("确定") { dialoger, which ->
                items.removeAt(position)
                requireView().findViewById<RecyclerView>(R.id.recycleview).adapter
                    ?.notifyItemRemoved(position)
                (this.activity as DynamicActivity1).delDynamicMsg(id)
                // Deleting position 1 of five rows leaves four, so the range covers positions 1 to
                // 3; deleting the last row skips this step.
                if (position != items.size) {
                    // the following rows shift up, so rebind them with their new positions
                    requireView().findViewById<RecyclerView>(R.id.recycleview).adapter
                        ?.notifyItemRangeChanged(position, items.size - position)
                }
                // An unread row is also marked as read through the host, the same call a tap
                // makes.
                if (status == "0") {
                    (this.activity as DynamicActivity1).cancelDynamic(id, 3)
                }
                if (items.isEmpty()){
                    requireView().findViewById<RelativeLayout>(R.id.rv_null).visibility = View.VISIBLE
                }
            }.show()
    }

    //更新动态页面
    fun setData(item: ArrayList<DynamicBean>) {
        // Clearing and refilling in place keeps the adapter's reference to this list valid instead
        // of swapping in a new object.
        this.items.clear()
        this.items.addAll(item)
        view?.findViewById<RelativeLayout>(R.id.rv_null)?.visibility =
            if (this.items.size == 0) View.VISIBLE else View.GONE
        // Before the view is created the data is only kept in items, and initView shows it later.
        if (view?.findViewById<RecyclerView>(R.id.recycleview) == null){ return }
        val recycleview = requireView().findViewById<RecyclerView>(R.id.recycleview)
        recycleview.layoutManager = LinearLayoutManager(activity)
        recycleview.adapter = Adapter(activity as Context, this.items)
        recycleview.adapter!!.notifyDataSetChanged()
        // The HashSet drops duplicate ids before they are passed to recordListFragment with fixed
        // labels.
        val set = HashSet<String>()
        items.forEach { set.add(it.id) }
        DeviceAppUtils.recordListFragment("MyMainNoticeMatchView", "活动通知列表", set, "com.fenvavo.epk.my.ActivityFragment", "活动通知")
    }

    fun setVisilibe(b: Boolean) {
        visible = b
        // Rebinding every row applies the new flag to the red dots already on screen.
        view?.findViewById<RecyclerView>(R.id.recycleview)?.adapter?.notifyDataSetChanged()
    }

    inner class Adapter(private val context: Context, private val items: ArrayList<DynamicBean>)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.iteam_dynamic, parent, false)
            return DynamicViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val dynamicViewHolder = holder as DynamicViewHolder
            val item: DynamicBean = items[position]
            GlideUtils.get().team(activity!!, item.avatar, dynamicViewHolder.avatar)
            dynamicViewHolder.redDot.visibility = if (item.status=="0") View.VISIBLE else View.GONE
            dynamicViewHolder.nameView.text = item.nickname
            dynamicViewHolder.contentView.text = item.content
            dynamicViewHolder.typeView.text = "【新的PK】"
            dynamicViewHolder.timeView.text = item.create_date
            // The listener keeps the item and position from this bind; it hides the dot at once
            // and sets status to "1" so later binds keep the dot hidden, then passes record_id to
            // the detail route.
            holder.itemView.setOnClickListener {
                dynamicViewHolder.redDot.visibility = View.GONE
                if (item.status=="0"){
                    (activity as DynamicActivity1).cancelDynamic(item.id, 3)
                }
                items[position].status = "1"
                (activity as BaseActivity).startRouterWithObj("/team/PKActDetailActivity",item.record_id)
            }
            if (is_visilibe()) dynamicViewHolder.redDot.visibility = View.GONE
            holder.itemView.setOnLongClickListener{
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                popopMum(holder.itemView, position, item.id, item.status)
                return@setOnLongClickListener true
            }
        }
    }

    private class DynamicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var redDot: ImageView = itemView.findViewById(R.id.iv_Red_dot)
        var avatar: CircleImageView = itemView.findViewById(R.id.Avatar)
        var nameView: TextView = itemView.findViewById(R.id.tv_name)
        var contentView: TextView = itemView.findViewById(R.id.tv_context)
        var timeView: TextView = itemView.findViewById(R.id.tv_time)
        var typeView: TextView = itemView.findViewById(R.id.tv_context_type)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
