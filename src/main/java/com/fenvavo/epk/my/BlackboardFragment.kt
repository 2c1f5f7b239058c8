/*
 * Shows the blackboard notice list in a RecyclerView and treats its host as DynamicActivity1,
 * casting to it for deletes, read marks and dialogs. setData refills the shared items list,
 * toggles the empty view rv_null and, once the view exists, installs a fresh Adapter over that
 * same list. The Adapter reads the list directly, so each change to items is followed by a notify
 * call. Tapping a row marks it read and opens its detail through blackDetail. Long-pressing asks
 * for confirmation in popopMum, and onDeleteConfirmed then removes the row.
 */
package com.fenvavo.epk.my

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.BlackInfo
import com.fenvavo.epk.bean.DynamicBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.view.HtmlContentWebViewActivity
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle

import java.util.ArrayList
import java.util.HashSet

import kotlinx.android.synthetic.main.f_deynamic.*

@SensorsDataFragmentTitle(title = "黑板报通知")
class BlackboardFragment : BaseFragment() {

    // Every Adapter built here is handed this same list, so setData refills it in place instead of
    // replacing it.
    var items = ArrayList<DynamicBean>()  //列表数据

    override fun getLayoutId(): Int {
        return R.layout.f_deynamic
    }

    // Runs from the dialog's positive button; position is the one captured when the row was last
    // bound, not looked up again.
    private  fun onDeleteConfirmed(
        position: Int, id: String, status: String, dialog: DialogInterface, which: Int
    ) {
        // 从列表中删除该条目
        items.removeAt(position)
        recycleview.adapter?.notifyItemRemoved(position)
        (activity as DynamicActivity1).delDynamicMsg(id)
        //删除条目后方便刷新显示
        if (position != items.size) {
            // Rows after the removed one still hold click handlers with their old positions, and
            // rebinding them from position to the end refreshes those. Example: with 5 items,
            // deleting position 1 leaves 4, so rows 1 to 3 are rebound.
            recycleview.adapter?.notifyItemRangeChanged(
                position, items.size - position
            )
        }
        // Status "0" is the unread state, the one that shows the red dot, so an unread notice is
        // also passed to cancelDynamic before it goes.
        if (status.equals("0")) {
            (activity as DynamicActivity1).cancelDynamic(id, 4)
        }
        //显示暂无消息
        if (items.size == 0) {
            rv_null.visibility = View.VISIBLE
        }
    }
    // When true, onBindViewHolder hides every red dot whatever the item's status.
    private var visible = false


    fun is_visilibe(): Boolean {
        return visible
    }

    fun set_visilibe(visi: Boolean) {
        visible = visi
    }

    // Unlike set_visilibe, this rebinds all rows so the dot change shows at once; the null check
    // covers calls made before the view exists.
    fun setVisilibe(visi: Boolean) {
        visible = visi
        if (recycleview != null) {
            recycleview.adapter?.notifyDataSetChanged()

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        recycleview.layoutManager = LinearLayoutManager(activity)
        val dataAdapter = Adapter(activity as Context, items)
        recycleview.adapter = dataAdapter
        recycleview.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun popopMum(view: View, position: Int, id: String, status: String) {
        AlertDialog.Builder(activity as DynamicActivity1).setMessage(
            "删除此条消息？"
        ).setNegativeButton(R.string.cancel, null)
            .setPositiveButton("确定") { dialog, which ->
                onDeleteConfirmed(position, id, status, dialog, which)
            }.show()
    }

    fun setData(item: ArrayList<DynamicBean>) {
        items.clear()
        items.addAll(item)
        // rv_null is reached with safe calls because setData may run before the view is created.
        if (items.size == 0) {
            rv_null?.visibility = View.VISIBLE
        } else {
            rv_null?.visibility = View.GONE
        }
        // Without a view the data is only stored; initView later builds the adapter over the same
        // list.
        if (recycleview == null) {
            return
        }
        recycleview.layoutManager = LinearLayoutManager(activity)
        val dataAdapter = Adapter(activity as Context, items)
        recycleview.adapter = dataAdapter
        recycleview.adapter?.notifyDataSetChanged()
        // Ids go into a set, so a duplicate id is recorded once.
        val map = HashSet<String>()
        for (history in items) {
            map.add(history.id)
        }
        DeviceAppUtils.recordListFragment(
            "MyMainNoticeBlackboardView",
            "黑板报通知列表",
            map,
            "com.fenvavo.epk.my.BlackboardFragment",
            "黑板报通知"
        )
    }

    fun blackDetail(id: String) {
        ApiManager.getInstance().blackDetail(id).subscribe(object :
            ProgressNetSubscriber<JSONObject?>(activity) {
            override fun onNext(json: JSONObject?) {
                super.onNext(json)
                // The response object is turned back into a JSON string and parsed by Gson into
                // BlackInfo.
                var submit = Gson().fromJson(
                    json.toString(),   //gson 解析
                    object : TypeToken<BlackInfo>() {
                    }.type
                ) as BlackInfo
                // Opens the detail page, passing the content, title, id and avatar as extras.
                startActivity(
                    Intent(
                        activity, HtmlContentWebViewActivity::class.java
                    ).putExtra("html", submit.getContent()).putExtra(
                        "title", submit.getTitle()
                    ).putExtra("summary", "").putExtra("id", submit.getId())
                        .putExtra("isvisibilty", "黑板报")
                        .putExtra("image", submit.getAvatar())
                )
            }
        })
    }


    // Its items parameter is the fragment's own list, so removals made in onDeleteConfirmed show
    // up here after the notify calls.
    inner class Adapter(
        private val context: Context, private val items: ArrayList<DynamicBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }


        /**
         * 创建ViewHolder的方法
         */
        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            //加载资源文件
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.iteam_dynamic, parent, false
            )
            //创建ViewHolder
            return DynamicViewHolder(itemView)
        }


        /**
         * 绑定数据
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh: DynamicViewHolder = holder as DynamicViewHolder
            val dynamicBean: DynamicBean = items[position]
            // activity!! requires the fragment to be attached while rows are bound.
            GlideUtils.get().team(activity!!, dynamicBean.avatar, vh.avatar)
            //是否已读
            vh.iv_Red_dot.visibility = if (dynamicBean.status.equals("0")) View.VISIBLE else View.GONE
            vh.tv_name.text = dynamicBean.nickname
            vh.tv_context.text = dynamicBean.content
            vh.tv_time.text = dynamicBean.create_date
            // The dot is hidden and status set to "1" in the list itself, so later rebinds keep it
            // hidden. The detail is fetched by record_id, while read marks and deletes use id.
            holder.itemView.setOnClickListener {
                vh.iv_Red_dot.visibility = View.GONE
                if (dynamicBean.status.equals("0")) {
                    (activity as DynamicActivity1).cancelDynamic(dynamicBean.id, 4);
                }
                items[position].status = "1"
                blackDetail(dynamicBean.record_id)
            }
            if (is_visilibe()) {
                vh.iv_Red_dot.visibility = View.GONE
            }
            holder.itemView.setOnLongClickListener { v: View? ->
                popopMum(
                    holder.itemView, position, dynamicBean.id, dynamicBean.status
                )
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        }
    }


    /**
     * 自定义的ViewHolder类
     */
    private class DynamicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_Red_dot: ImageView = itemView.findViewById(R.id.iv_Red_dot)
        internal var avatar: CircleImageView = itemView.findViewById(R.id.Avatar)
        internal var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        internal var tv_context: TextView = itemView.findViewById(R.id.tv_context)
        internal var tv_time: TextView = itemView.findViewById(R.id.tv_time)

    }
}
