/*
 * Shows a list of DynamicBean entries in a RecyclerView, each row with an avatar, nickname, quoted
 * content, time and a red dot while status is "0". The host fills the shared items list through
 * setData, which toggles the rv_null view and binds a fresh Adapter over that same list. The
 * visible flag, set by setVisilibe or set_visilibe, hides every red dot whenever rows are bound.
 * Tapping a row calls the host's cancelDynamic for status "0", sets the status to "1" and opens
 * ShowInfoActivity. Long-pressing opens a dialog that removes the entry here and calls the host's
 * delDynamicMsg.
 */
package com.fenvavo.epk.my

import android.content.Context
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
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.DynamicBean
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.show.ShowInfoActivity
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle
import kotlinx.android.synthetic.main.f_deynamic.*

/**
 * 被评论
 */
@SensorsDataFragmentTitle(title = "被评论通知")
class CommentsFragment: BaseFragment() {

    // When true, onBindViewHolder hides the red dot on every row whatever its status; setVisilibe
    // rebinds at once, while set_visilibe only stores the flag.
    private var visible = false

    override fun getLayoutId(): Int {
        return R.layout.f_deynamic
    }


    // Each Adapter receives this same instance, so the in-place changes made by setData, popopMum
    // and row taps are what the adapter reads.
    var items = ArrayList<DynamicBean>()

    
    override fun onDestroyView() {
      
        super.onDestroyView()
    }

    // If setData ran before the view existed, it filled items and returned early, and this first
    // adapter then shows those rows.
    private fun initView() {
        recycleview.setLayoutManager(LinearLayoutManager(activity))
        recycleview.setAdapter(Adapter(activity as Context, items))
        recycleview.adapter?.notifyDataSetChanged()

    }

    fun is_visilibe():Boolean{
        return visible
    }


    
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

     // The index i and status come from the row at the moment of the long press; the host activity
     // must be a DynamicActivity1, or the cast throws ClassCastException.
     fun popopMum(view:View,i:Int,id:String,status:String)
    {
        androidx.appcompat.app.AlertDialog.Builder(activity as DynamicActivity1)
            .setMessage("删除此条消息？")
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton("确定") { _, _ ->
                items.removeAt(i)
                recycleview.adapter?.notifyItemRemoved(i)
                (activity as DynamicActivity1).delDynamicMsg(id)
                if (i != items.size) { // 如果移除的是最后一个，忽略掉通知
                    // Rebinds the rows after the removed one so their listeners capture their new
                    // positions; for example, removing index 1 of 4 leaves size 3, so the range
                    // (1, 2) rebinds rows 1 and 2.
                    recycleview.adapter?.notifyItemRangeChanged(i, items.size - i)
                }

                // "0" is the status that shows the red dot; the status was read when the row was
                // long-pressed, so a row tapped earlier already holds "1".
                if (status =="0")
                {
                    (activity as DynamicActivity1).cancelDynamic(id, 1 )
                }
                // Emptying the list shows the rv_null view; only setData hides it again.
                if(items.size == 0)
                {
                    rv_null.setVisibility(View.VISIBLE)
                }

            }
            .show()
            .run {

                 // Runs after show() because the dialog's views exist only then. Reads the private
                 // mAlert controller, then its mTitleView, to set the title size to 24 (a dialog
                 // with no title has none).
                 val  mAlert = AlertDialog::class.java.getDeclaredField("mAlert");
                 mAlert.setAccessible(true);
                 val mAlertController = mAlert.get(this);
                // 获取到AlertController这个类的mTitleView属性，即标题的view控件
                 val  mTitle = mAlertController::class.java.getDeclaredField("mTitleView");
                 mTitle.setAccessible(true);
                 (mTitle.get(mAlertController) as TextView?)?.setTextSize(24.0f)

            }
    }


    // Uses clear then addAll, so items keeps its identity and the adapter bound in initView sees
    // the new content.
    fun setData(item: ArrayList<DynamicBean>) {

        items.clear()
        items.addAll(item)

        if(items.size == 0)
        {
            // The safe call lets this run while no view is attached and rv_null is null.
            rv_null?.setVisibility(View.VISIBLE)
        }
        else
        {
            rv_null?.setVisibility(View.GONE)
        }

        // Without a view, the method stops before binding and recording; initView binds the rows
        // later.
        if(recycleview == null){
            return
        }

        recycleview.setLayoutManager(LinearLayoutManager(activity))
        recycleview.setAdapter(Adapter(activity as Context, items))
        recycleview.adapter?.notifyDataSetChanged()


        // A HashSet, so duplicate ids are reported once.
        val agentIds = HashSet<String>()
        for (item in items) {
            agentIds.add(item.id)
        }

        DeviceAppUtils.recordListFragment(
            "MyMainNoticePassiveCommentView",
            "被评论列表",agentIds, "com.fenvavo.epk.my.CommentsFragment","被评论"
        )

    }
    

    fun setVisilibe(value: Boolean) {
        visible = value
        if(recycleview != null){
            recycleview.adapter?.notifyDataSetChanged()
        }

    }

    fun set_visilibe(value: Boolean) {
        visible = value

    }
    
    // Holds the views of one iteam_dynamic row, looked up once when the holder is created.
    private class DynamicViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var iv_Red_dot: ImageView = itemView.findViewById(R.id.iv_Red_dot)
        internal var Avatar: CircleImageView = itemView.findViewById(R.id.Avatar)

        internal var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        internal var tv_context: TextView = itemView.findViewById(R.id.tv_context)


        internal var tv_time: TextView = itemView.findViewById(R.id.tv_time)

    }


    // An inner class, so its rows can reach the fragment's activity, startActivity, is_visilibe
    // and popopMum.
    inner class Adapter(
        private val context: Context,
        private val items: ArrayList<DynamicBean>,
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holder =holder as DynamicViewHolder
            val item = items[position]

            // activity!! throws if the fragment is no longer attached while rows are being bound.
            GlideUtils.get().team(activity!!, item.avatar, holder.Avatar)

            holder.iv_Red_dot.visibility = if (item.status == "0") View.VISIBLE else View.GONE

            holder.tv_name.text = item.nickname

            holder.tv_context.text = "评论了您：“" + item.content + "”"

            holder.tv_time.text = item.create_date


            holder.itemView.setOnClickListener {
                holder.iv_Red_dot.visibility =View.GONE

                // Checked before the next statement sets the status to "1", so cancelDynamic runs
                // only on the first tap of a row.
                if (item.status =="0")
                {
                    (getActivity() as DynamicActivity1).cancelDynamic(item.id, 1 )
                }

                items[position].status = "1"

                startActivity(
                    Intent(this@CommentsFragment.activity, ShowInfoActivity::class.java).
                    putExtra("article_id",item.record_id).
                    putExtra("team_id","0").putExtra("type","1")
                )
            }

            // Runs after the status-based choice above, so the visible flag overrides it.
            if(is_visilibe()){

                holder.iv_Red_dot.visibility =View.GONE
            }





            holder.itemView.setOnLongClickListener {

                popopMum(holder.itemView,position,item.id,item.status)

                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true

            }


        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(
                    R.layout.iteam_dynamic,
                    parent, false
                )
            return DynamicViewHolder(view)
        }

    }
}
