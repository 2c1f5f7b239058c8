/*
 * Shows past weight records fetched from the server. onCreate attaches the node adapter to the
 * RecyclerView and then calls getData, whose subscriber parses the JSON reply into WeightHisItem
 * and passes its data list to the adapter. Each node is drawn by one of two full-span providers,
 * picked per position by getItemType.
 */
package com.fenvavo.epk.my.weightpc

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.WeightHisItem
import com.fenvavo.epk.bean.WeightHistoryItem
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2

import provider.WeightHistoryProvider
import provider.WeightTitleProvider

class HistoryActivity : BaseActivity2() {
    //历史记录
    var adapter: BaseNodeAdapter = object : BaseNodeAdapter() {
        init {
            addFullSpanNodeProvider(WeightHistoryProvider())
            addFullSpanNodeProvider(WeightTitleProvider())
        }

        // Nodes that are WeightHistoryItem get type 0 and every other node gets 1; these numbers
        // must match the item types the two providers declare.
        override fun getItemType(data: List<BaseNode>, position: Int): Int {
            return if(data[position] is WeightHistoryItem) 0 else 1
        }
    }

    fun getData() {
        ApiManager.getInstance().getWeightList()
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject) {
                    hideLoading()
                    super.onNext(t)
                    // The reply is turned back into a string and parsed again so Gson can map it
                    // onto WeightHisItem; setList then replaces whatever the list showed before.
                    val weightHisItem: WeightHisItem = GsonUtils.fromJson(t.toString(), WeightHisItem::class.java)
                    adapter.setList(weightHisItem.data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    hideLoading()
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor("#ffffff")
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .init()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getData()
    }

    override fun getContentView(): Int {
        return R.layout.activity_history
    }
}
