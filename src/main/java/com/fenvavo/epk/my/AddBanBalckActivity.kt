/*
 * Searches team members by the nickname typed into join_msg and loads them page by page into a
 * BaseQuickAdapter that loads more rows on scroll. Every edit of the search box restarts from page
 * 1, scrolling to the end requests page + 1, and page moves forward only when a request succeeds.
 * Ticks are stored in each BanBlackItem's checked field. The confirm button joins the ticked ks_id
 * values into one runWith.addBlackUser request and closes the screen when the response code is 0.
 */
package com.fenvavo.epk.my

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.BanBlackItem
import com.fenvavo.epk.bean.EmailBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.GlideUtils
import toast.ToastUtils

class AddBanBalckActivity : BaseActivity2() {
    /**
     * Created first in onCreate, because getListData and changeJson both use it.
     */
    lateinit var adapter: Adapter
    /**
     * Last page that loaded successfully; the load-more listener asks for the page after it.
     */
    var page = 1

    fun changeJson() {
        val jsonObj = ApiManager.getJsonObj("runWith.addBlackUser")
        var userList = ""
        // Adds each ticked id followed by a comma, so ks_id 12 and 34 give "12,34,", which the
        // next step trims to "12,34".
        for (item in adapter.data) {
            if (item.checked) {
                userList += "${item.ks_id},"
            }
        }
        userList = userList.substringBeforeLast(",")
        jsonObj["user_list"] = userList
        ApiManager.getInstance().getDataJson(jsonObj)
            .subscribe(object : ProgressNetSubscriber<Any>(this) {
                // The response is turned into an EmailBean through a JSON round trip to read code
                // and msg; the message is always shown, and the screen closes only on code 0.
                override fun onNext(o: Any?) {
                    super.onNext(o)
                    val bean = GsonUtils.fromJson(GsonUtils.toJson(o), EmailBean::class.java)
                    ToastUtils.show(bean.msg)
                    if (bean.code == 0) {
                        finish()
                    }
                }
            })

    }


    fun getListData(d: Int) {
        val jsonObj = ApiManager.getJsonObj("runWith.getTeamAllUser")
        jsonObj["nickname"] = findViewById<EditText>(R.id.join_msg).text.toString()
        jsonObj["page"] = d
        ApiManager.getInstance().getInfoList(jsonObj)
            .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    // Clears the loading state first, so the next scroll can start another load.
                    adapter.loadMoreModule.loadMoreComplete()
                    LogUtils.e("黑名单list" + t.toString())
                    val site = GsonUtils.fromJson<List<BanBlackItem>>(
                        t!!["info"].asJsonObject.getAsJsonArray("list").toString(),
                        GsonUtils.getListType(BanBlackItem::class.java)
                    )
                    // An empty or missing page tells the adapter there is nothing more to load, so
                    // it stops asking for further pages.
                    if (site == null || site.isEmpty()) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    }
                    // page changes only on success, so after a failed request the next load-more
                    // asks for the same page number again.
                    page = d
                    // Page 1 replaces the list, which is how a new search drops the old results;
                    // later pages are appended.
                    if (d == 1) {
                        adapter.setList(site)
                    } else {
                        adapter.addData(site)
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // A failed page 1 leaves the list as it was; only load-more requests show the
                    // failure state.
                    if (d > 1) {
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
    }

    override fun getContentView(): Int {
        return R.layout.activity_add_ban_balck
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = Adapter()
        findViewById<EditText>(R.id.join_msg).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Each edit sends a fresh page-1 request with the current text.
                getListData(1)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getListData(page)
        adapter.addChildClickViewIds(R.id.check)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as BanBlackItem
            // The tick is stored on the item itself, so it survives rebinding and changeJson reads
            // it later.
            item.checked = !item.checked
            adapter.notifyItemChanged(position)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            getListData(page + 1)
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            changeJson()
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).autoDarkModeEnable(true).init()
    }

    inner class Adapter : BaseQuickAdapter<BanBlackItem, BaseViewHolder>(R.layout.item_black_add), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: BanBlackItem) {
            GlideUtils.get().avatar(
                this@AddBanBalckActivity,
                item.avatar,
                helper.getView<ImageView>(R.id.iv_photo)
            )
            helper.setText(R.id.tv_name, item.nickname)
            helper.setImageResource(
                R.id.check, if (item.checked) {
                    R.drawable.ic_check_mark
                } else {
                    R.drawable.ic_check_mark_gray
                }
            )
        }
    }
}
