/*
 * Shows the run-with blacklist from "runWith.getRunWithBlackList", filtered by the nickname typed
 * into join_msg. A swipe menu on each row calls "runWith.removeBlackUser" and drops the row on
 * success. The page field only decides whether a response replaces the list (page 1) or is
 * appended. Every call in the shown code passes 1, either directly or through page while it is
 * still 1. The list reloads on every text change and on every onResume, so coming back from
 * AddBanBalckActivity refreshes it. On first open, onCreate and onResume each start a request.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.BanBlackItem
import com.fenvavo.epk.bean.EmailBean
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.GlideUtils
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import toast.ToastUtils

class BlackBanActivity : BaseActivity2() {
    /**
     * Assigned in onCreate before the RecyclerView or any request uses it.
     */
    lateinit var adapter:Adapter

    var page = 1

    /**
     * The page argument is not sent to the server; it only chooses between replacing and appending
     * once the response arrives.
     */
    fun getListData(page: Int) {
        val jsonObject = ApiManager.getJsonObj("runWith.getRunWithBlackList")
            .apply {
                put("nickname", findViewById<EditText>(R.id.join_msg).text.toString())
            }
        ApiManager.getInstance().getInfoList(jsonObject)
            .subscribe(object : BaseNetSubscriber<JsonObject>(this@BlackBanActivity) {
                override fun onNext(result: JsonObject) {
                    super.onNext(result)
                    LogUtils.e("黑名单list$result")
                    if (result["code"].asInt == 0) {
                        val list = GsonUtils.fromJson(
                            result["info"].asJsonArray.toString(),
                            GsonUtils.getListType(BanBlackItem::class.java)
                        ) as List<BanBlackItem>?
                        this@BlackBanActivity.page = page
                        // Page 1 replaces the rows; later pages append and rely on the parsed list
                        // being non-null.
                        if (this@BlackBanActivity.page == 1) adapter.setList(list) else adapter.addData(
                            (list)!!
                        )
                        // The empty view appears when the parsed list is null or has no items.
                        if (list == null || (list).isEmpty()) adapter.setEmptyView(R.layout.emptyview)
                    }else if (result["code"].asInt == 15){
                        if (page == 1) adapter.setList(null)
                        adapter.setEmptyView(R.layout.emptyview)
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = Adapter()
        // Each row gets one 60dp, full-height item on its right swipe menu, labelled for removal.
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setSwipeMenuCreator { leftMenu, rightMenu, position ->
            val deleteItem = SwipeMenuItem(this@BlackBanActivity).apply {
                setBackgroundColor(Color.parseColor("#9966cc"))
                text = "移出"
                textSize = 14
                setTextColor(Color.WHITE)
                width = SizeUtils.dp2px(60f)
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            rightMenu?.addMenuItem(deleteItem)
        }
        // The menu is closed first, then removal runs for that adapter position.
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            remove(adapterPosition)
        }
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setAdapter(adapter)
        getListData(page)
        findViewById<EditText>(R.id.join_msg).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                getListData(1)
            }

        })
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            startActivity(
                Intent(
                    this@BlackBanActivity, AddBanBalckActivity::class.java
                )
            )
        }
        findViewById<View>(R.id.v_center_statusbar).setOnClickListener { finish() }
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true)
            .autoDarkModeEnable(true).init()
        adapter.emptyLayout
    }

    /**
     * Reloads page 1 with the current filter text whenever the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        getListData(1)
    }

    override fun getContentView(): Int {
        return R.layout.activity_black_ban
    }

    /**
     * Binds each row's avatar through GlideUtils and its nickname text.
     */
    inner class Adapter :
        BaseQuickAdapter<BanBlackItem, BaseViewHolder>(R.layout.item_black_ban, null) {
        override fun convert(holder: BaseViewHolder, item: BanBlackItem) {
            GlideUtils.get()
                .avatar(this@BlackBanActivity, item.avatar, holder.getView(R.id.image))
            holder.setText(R.id.join_name, item.nickname)
        }
    }

    /**
     * Sends the row's ks_id as user_id. On code 0, removeAt uses the position captured when the
     * request was made, and the server message is shown as a toast either way.
     */
    fun remove(position: Int) {
        val jsonetObject = ApiManager.getJsonObj("runWith.removeBlackUser")
        val userItemBean = adapter.getItem(position)
        jsonetObject.put("user_id", userItemBean.ks_id)
        ApiManager.getInstance().getDataJson(jsonetObject)
            .subscribe(object : ProgressNetSubscriber<Any?>(this@BlackBanActivity) {
                override fun onNext(response: Any?) {
                    super.onNext(response)
                    val responseStr = GsonUtils.toJson(response)
                    val emailBean = GsonUtils.fromJson(responseStr, EmailBean::class.java)
                    ToastUtils.show(emailBean.msg)
                    if (emailBean.code == 0) {
                        adapter.removeAt(position)
                    }
                }
            })
    }

}
