/*
 * Lists the entries returned by getfilterList, each with a name, an avatar and a cancel button,
 * and removes an entry when its cancel request succeeds. initView attaches an Adapter that reads
 * the activity's items list directly, and loadFilterList fills that list when the response
 * arrives. A tap on a row calls setfilter with the row's ks_id and its bound position, and the
 * success callback removes that index from the same list. The adapter keeps no copy of the data,
 * so every change to items is followed by a notify call on the adapter.
 */
package com.fenvavo.epk.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.ShieldBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import kotlinx.android.synthetic.main.a_shield.*
import logging.Logger2
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/setting/ShieldActivity")
class ShieldActivity : BaseActivity2() {

    /**
     * Shared with the Adapter by reference; in this file only loadFilterList appends to it and
     * only setfilter removes from it.
     */
    var items = ArrayList<ShieldBean>()

    inner class Adapter(private val context: Context, private val items: ArrayList<ShieldBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(context).inflate(R.layout.item_shield, parent, false)
            return ShieldViewHolder(v)
        }

        // The listener captures the position i from this bind. When rows above it are removed, the
        // row must be bound again so that it holds its new position, and setfilter triggers that
        // rebind.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            holder as ShieldViewHolder
            val item = items[i]

            holder.nameText.text = item.user_name
            GlideUtils.get().pkBg(context, item.user_avatar, holder.avatar)

            val onClickListener: View.OnClickListener = View.OnClickListener {
                val ks_id = item.ks_id
                val position = i
                this@ShieldActivity.setfilter(ks_id, position)
            }
            holder.cancelButton.setOnClickListener(onClickListener)
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    /**
     * RadioButton subclasses TextView, so the cancel view is held as a TextView, and only its
     * click listener is used.
     */
    private class ShieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatar: ImageView = itemView.findViewById<CircleImageView>(R.id.shield_avatar)
        var nameText: TextView = itemView.findViewById<TextView>(R.id.shield_name)
        var cancelButton: TextView = itemView.findViewById<RadioButton>(R.id.shield_cancle)
    }

    private fun initView() {
        loadFilterList()
        val linearLayoutManager = LinearLayoutManager(this)
        shield_recycle.layoutManager = linearLayoutManager
        shield_recycle.adapter = Adapter(this, items)
    }

    private fun loadFilterList() {
        ApiManager.getInstance().getfilterList().subscribe(object : ProgressNetSubscriber<JsonArray>(this@ShieldActivity) {
            override fun onNext(result: JsonArray) {
                super.onNext(result)
                Logger2.e(result)
                // The TypeToken subclass keeps the ArrayList<ShieldBean> element type that erasure
                // would drop. Results are appended rather than replacing the list, so loading a
                // second time would add the entries again.
                val json = Gson().fromJson<ArrayList<ShieldBean>>(result.toString(), ShieldListType().type)
                items.addAll(json)
                if (shield_recycle.getAdapter() != null) {
                    shield_recycle.getAdapter()!!.notifyDataSetChanged()
                }
            }
        })
    }

    override fun getContentView(): Int {
        return R.layout.a_shield
    }

    override fun updateStatusBar() {
        StatusBarUtils.setColorNoTranslucent(this, resources.getColor(R.color.white))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "屏蔽设置"
        initView()
    }

    fun setfilter(article_id: String, position: Int) {
        ApiManager.getInstance().setfilter(article_id).subscribe(object : ProgressNetSubscriber<JSONObject>(this@ShieldActivity) {
            override fun onNext(result: JSONObject?) {
                super.onNext(result)
                // Example: with 5 items, tapping position 2 leaves size 4, so
                // notifyItemRangeChanged(2, 2) rebinds the two rows that moved up. Tapping
                // position 4 also leaves size 4, and the range update is skipped.
                items.removeAt(position)
                shield_recycle.adapter?.notifyItemRemoved(position)
                // Rebind the rows after the removed one so their positions stay current
                if (position != items.size) {
                    shield_recycle.adapter?.notifyItemRangeChanged(position, items.size - position)
                }

            }
        })
    }
}
