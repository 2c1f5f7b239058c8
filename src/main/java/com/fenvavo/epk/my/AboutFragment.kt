package com.fenvavo.epk.my

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import kotlinx.android.synthetic.main.f_deynamic.*
import kotlinx.android.synthetic.main.iteam_dynamic.view.*

@SensorsDataFragmentTitle(title = "约跑通知")
class AboutFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.f_deynamic
    }

    var is_visilibe: Boolean = false

    var items = arrayListOf<DynamicBean>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        recycleview.layoutManager =
            LinearLayoutManager(getActivity())
        recycleview.adapter = Adapter(getActivity() as Context, items)
        recycleview.adapter?.notifyDataSetChanged()
        rv_null.visibility = if (items.size == 0) View.VISIBLE else View.GONE
    }

    private fun deleteItem(
        fragment1: AboutFragment,
        position: Int,
        id: String,
        status: String,
        dialog: DialogInterface,
        which: Int
    ) {
        // The adapter holds this same ArrayList, so removing here also shrinks its item count
        // before the notify calls run.
        fragment1.items.removeAt(position)

        //首先，使用notifyItemRemoved来移除item，这样就有动画效果了
        fragment1.recycleview.adapter?.notifyItemRemoved(position)
        (getActivity() as DynamicActivity1).delDynamicMsg(id)
        //当item不是最后一项的时候才调用
        if (position != fragment1.items.size)
            // With 5 items and position 1, the list now holds 4, so this covers positions 1 to 3,
            // the rows after the removed one.
            fragment1.recycleview.adapter?.notifyItemRangeChanged(
                position,
                fragment1.items.size - position
            )
        // A status of "0" is the state that shows the red dot, so deleting such an item also sends
        // the same cancelDynamic call as tapping it.
        if (status == "0") {
            (getActivity() as DynamicActivity1).cancelDynamic(id, 2)
        }
        //当全部删除完时，显示空提示
        if (fragment1.items.size == 0)
            rv_null.visibility = View.VISIBLE
    }

    inner class Adapter(
        private val context: Context,
        private val items: ArrayList<DynamicBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as DynamicViewHolder
            val item = items[position]
            holder.tv_context_type.text = " 【新的约跑】 "
            GlideUtils.get().team(activity!!, item.avatar, holder.avatar)
            holder.iv_Red_dot.visibility =
                if (item.status == "0") View.VISIBLE else View.GONE
            // The long-click handler uses the holder's current adapter position, not the position
            // captured at this bind.
            holder.tv_name.text = item.nickname
            holder.tv_context.text = item.content
            holder.tv_time.text = item.create_date
            holder.itemView.setOnClickListener {
                holder.iv_Red_dot.visibility = View.GONE
                if (item.status == "0")
                    (getActivity() as DynamicActivity1).cancelDynamic(item.id, 2)
                // Setting status to "1" keeps a later tap or rebind from calling cancelDynamic
                // again or showing the dot.
                item.status = "1"
                (getActivity() as BaseActivity).startRouterWithObj(
                    "/show/AboutRunInfoActivity",
                    item.record_id, ""
                )
            }
            // While is_visilibe is true, the dot is hidden on every row whatever its status;
            // setVisilibe rebinds all rows so this takes effect.
            if (this@AboutFragment.is_visilibe) {
                holder.iv_Red_dot.visibility = View.GONE
            }
            holder.itemView.setOnLongClickListener {
                val position2 = holder.adapterPosition
                if (position2 != RecyclerView.NO_POSITION)
                    popopMum(holder.itemView, position2, item.id, item.status)
                true
            }


        }


        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.iteam_dynamic, parent, false)
            return DynamicViewHolder(view)
        }
    }

    fun popopMum(view: View, index: Int, id: String, status: String) {
        AlertDialog.Builder(getActivity() as DynamicActivity1)
            .setMessage("删除此条消息？")
            .setNegativeButton(R.string.cancel, null).setPositiveButton("确定") { dialog, which ->
                deleteItem(this, index, id, status, dialog, which)
            }
            .show()
    }

    private class DynamicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_Red_dot: ImageView = itemView.iv_Red_dot
        internal var avatar: CircleImageView = itemView.Avatar
        internal var tv_name: TextView = itemView.tv_name
        internal var tv_context: TextView = itemView.tv_context
        internal var tv_time: TextView = itemView.tv_time
        internal var tv_context_type: TextView = itemView.tv_context_type
    }

    // The same list instance is refilled rather than replaced, so an adapter built in initView
    // sees the new data.
    fun setData(item: ArrayList<DynamicBean>) {
        items.clear()
        items.addAll(item)
        // recycleview is null before the view exists; initView later binds the already filled
        // list.
        if (recycleview == null) {
            return
        }
        rv_null.visibility = if (items.size == 0) View.VISIBLE else View.GONE
        recycleview.layoutManager =
            LinearLayoutManager(getActivity())
        recycleview.adapter =
            Adapter(getActivity() as Context, items)
        recycleview.adapter?.notifyDataSetChanged()

        // A HashSet keeps each id once, even if items repeat an id.
        var keys = HashSet<String>()
        items.forEach {
            keys.add(it.id)
        }
        DeviceAppUtils.recordListFragment(
            "MyMainNoticeAboutView",
            "约跑通知列表",
            keys,
            "com.fenvavo.epk.my.AboutFragment",
            "约跑通知"
        )
    }

    fun setVisilibe(visilibe: Boolean) {
        is_visilibe = visilibe
        if (recycleview != null)
            recycleview.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
