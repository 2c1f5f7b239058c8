/*
 * Lets the user pick one team from a list and returns it to the caller. getListData loads
 * team.home into the adapter. Row clicks move a single selection, which is tracked both by
 * selectPos and by the items' isSelect flags. Confirm then sends the chosen team back as a result
 * before closing.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TeamHeader
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2

class SelectTeamActivity : BaseActivity2() {

    override fun getContentView(): Int {
        return R.layout.activity_ban_team
    }

    /**
     * Adapter index of the selected team, -1 while nothing is chosen; kept in step with the
     * isSelect flag of that item.
     */
    var selectPos: Int = -1

    var adapter: BaseQuickAdapter<Team, BaseViewHolder> = object :
        BaseQuickAdapter<Team, BaseViewHolder>(R.layout.item_select_team) {
        override fun convert(holder: BaseViewHolder, item: Team) {
            holder.setText(R.id.tvCheck, item.name)
            // The check icon follows the isSelect flag stored on each item, so the mark survives
            // row recycling.
            if (item.isSelect){
                holder.setImageResource(R.id.check, R.drawable.ic_check_mark)
            }else{
                holder.setImageResource(R.id.check, R.drawable.ic_check_mark_gray)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getListData()
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onConfirmClick(it)
        }
        //取消
        findViewById<View>(R.id.tvCancel).setOnClickListener {
            onCancelClick(it)
        }
        //工具栏变色
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .init()
        adapter.setOnItemClickListener { _, _, position ->
            onItemClick(position)
        }
    }

    //点击确定
    private fun onConfirmClick(view: View) {
        val data = Intent()
        // With no selection the result still carries code 1901 but no teamData extra, so the
        // caller must handle an intent without it.
        if (selectPos >= 0) {
            val team = adapter.getItem(selectPos)
            data.putExtra("teamData", team)
        }
        setResult(1901, data)
        finish()
    }

    //点击取消
    private fun onCancelClick(v: View?) {
        // Finishing without setResult leaves the platform default RESULT_CANCELED.
        finish()
    }

    //列表点击
    private fun onItemClick(position: Int) {
        val data = adapter.getItem(position)
        // Clearing the previous item first keeps exactly one flag set; clicking the already
        // selected row clears it and then sets it again, so it stays selected.
        if(selectPos>=0){
            adapter.getItem(selectPos).isSelect=false
        }
        data.isSelect=true
        selectPos = position
        // A full refresh redraws both the old and the new row.
        adapter.notifyDataSetChanged()
    }

    fun getListData() {

        val json = ApiManager.getJsonObj("team.home")
        ApiManager.getInstance().getInfoJson(json)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onNext(data: JSONObject?) {
                    super.onNext(data)
                    // The reply is serialized back to text and parsed with Gson through
                    // TeamHeaderToken; setList then replaces any rows already shown.
                    val teamHeader: TeamHeader = Gson().fromJson(
                        data.toString(),
                        TeamHeaderToken().type
                    )
                    adapter.setList(teamHeader.team)

                }

                // A failure goes to the base handlers, which show its message; the list stays as
                // it was.
            })
    }
}
