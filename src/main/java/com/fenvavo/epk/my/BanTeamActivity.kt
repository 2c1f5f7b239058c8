/*
 * Lets the user pick teams from the list returned by "runWith.getRunWithTeamList" and saves the
 * picked team_ids to "runWith.setRunWithTeamInfo" on confirm. The adapter's data list is the
 * shared state: getListData fills it, the item click listener flips each bean's status in place,
 * checkNum counts the rows whose show is 0, and changeJson reads status to build the request. A
 * list response with code 15 shows the empty layout with a join button instead of the list.
 */
package com.fenvavo.epk.my

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.BanPaotuanItemBean
import com.fenvavo.epk.bean.EmailBean
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ChildPositionHolder
import com.fenvavo.epk.utils.RxBus
import ui.TextColorHelper
import toast.ToastUtils

class BanTeamActivity : BaseActivity2() {

    /**
     * status and show are bound independently: status picks the filled or gray check icon, and
     * show picks dark text at full icon alpha or gray text at 0.6 alpha.
     */
    var adapter: BaseQuickAdapter<BanPaotuanItemBean, BaseViewHolder> =
        object : BaseQuickAdapter<BanPaotuanItemBean, BaseViewHolder>(
            R.layout.item_select_team, null
        ) {
            override fun convert(holder: BaseViewHolder, item: BanPaotuanItemBean) {
                holder.setText(R.id.tvCheck, item.table_name)
                val textChoose = holder.getView<TextView>(R.id.tvCheck)
                val checkIcon = holder.getView<ImageView>(R.id.check)
                if (item.status == 1) {
                    holder.setImageResource(R.id.check, R.drawable.ic_check_mark)
                } else {
                    holder.setImageResource(R.id.check, R.drawable.ic_check_mark_gray)
                }
                if (item.show == 1) {
                    TextColorHelper.setTextColor(textChoose, Color.parseColor("#333333"))
                    checkIcon.alpha = 1f
                } else {
                    TextColorHelper.setTextColor(textChoose, Color.parseColor("#999999"))
                    checkIcon.alpha = 0.6f
                }

            }
        }

    /**
     * Builds team_list from every row whose status is 1. For example, team_ids "3", "5" and "8"
     * with statuses 1, 0 and 1 give "3,8," before trimming and "3,8" after.
     */
    fun changeJson() {
        val jsonobject = ApiManager.getJsonObj("runWith.setRunWithTeamInfo")
        var contentStr = ""
        for (item in adapter.data) {
            if (item.status == 1) {
                contentStr += item.team_id + ","
            }
        }
        // substringBeforeLast returns the string unchanged when it has no comma, so with nothing
        // selected an empty team_list is sent.
        contentStr = contentStr.substringBeforeLast(",")
        jsonobject.put("team_list", contentStr)
        ApiManager.getInstance().getDataJson(jsonobject)
            .subscribe(object : ProgressNetSubscriber<Any?>(this@BanTeamActivity) {
                override fun onNext(response: Any?) {
                    super.onNext(response)
                    val responseStr = GsonUtils.toJson(response)
                    val emailBean =
                        GsonUtils.fromJson(responseStr, EmailBean::class.java)
                    ToastUtils.show(emailBean.msg)
                    // The page closes only on code 0; any other code leaves the user here with the
                    // server's message shown as a toast.
                    if (emailBean.code == 0) {
                        finish()
                    }
                }
            })
    }

    /**
     * Must run after the list is loaded, since it counts rows whose show is 0. With 2 such teams
     * the text reads with "2" in red; with none, the notice is hidden.
     */
    fun checkNum() {
        var sum = 0
        for (item in adapter.data) {
            if (item.show == 0) {
                sum++
            }
        }
        if (sum > 0) {
            findViewById<TextView>(R.id.tvShuliang).visibility = View.VISIBLE
            SpanUtils.with(findViewById(R.id.tvShuliang))
                .append("您还有")
                .append(sum.toString()).setForegroundColor(resources.getColor(R.color.red))
                .append("个跑团没有开通伴跑权限，若需使用跑团伴跑功能，请团长联系EPK客服（support000000）开通。")
                .create()
        } else {
            findViewById<TextView>(R.id.tvShuliang).visibility = View.GONE

        }
    }

    fun getListData() {
        val jsonObject = ApiManager.getJsonObj("runWith.getRunWithTeamList")
        ApiManager.getInstance().getInfoList(jsonObject)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this@BanTeamActivity) {
                override fun onNext(result: JsonObject) {
                    super.onNext(result)
                    LogUtils.e("伴跑list$result")
                    // Only codes 0 and 15 are handled; any other code leaves the screen unchanged.
                    if (result["code"].asInt == 0) {
                        findViewById<LinearLayout>(R.id.flEmpty).visibility = View.GONE
                        val list = GsonUtils.fromJson<List<BanPaotuanItemBean>>(
                            result["info"].asJsonArray.toString(),
                            GsonUtils.getListType(BanPaotuanItemBean::class.java)
                        )
                        adapter.setList(list)
                        checkNum()
                    } else if (result["code"].asInt == 15) {
                        findViewById<LinearLayout>(R.id.flEmpty).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_join).setOnClickListener {
                            // Posts ChildPositionHolder(1) for RxBus subscribers, then closes
                            // every activity except MainActivity.
                            RxBus.getDefault().post(ChildPositionHolder(1))
                            AppManager.getAppManager().finishAllActivityExcept(MainActivity::class.java)
                        }
                    }

                }
            })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is attached before the request starts, so the later setList shows up
        // directly in the RecyclerView.
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        getListData()
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            changeJson()
        }
        findViewById<View>(R.id.v_center_statusbar).setOnClickListener { finish() }
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true)
            .autoDarkModeEnable(true).init()
        // Rows with show 0 only show a toast. Other rows toggle status between 0 and 1, and
        // notifyItemChanged re-runs convert so the icon follows the change.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as BanPaotuanItemBean
            if (bean.show == 0) {
                ToastUtils.show("跑团未开通伴跑权限")
            } else {
                if (bean.status == 0) {
                    bean.status =  1
                    adapter.notifyItemChanged(position)
                } else {
                    bean.status = 0
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_ban_team
    }
}
