/*
 * Shows the list of playlists. onCreate attaches a SongNodeAdapter to the RecyclerView, then
 * getData fetches songList and parses its "info" array into TingdanItem nodes for the adapter. The
 * tips text is shown only when the parsed list is null or empty, and hidden otherwise.
 */
package com.fenvavo.epk.pk.music

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseNodeAdapter
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.TingdanItem
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2

class SongActivity: BaseActivity2() {
    /**
     * Created with the activity so that onCreate can attach it before getData's response arrives.
     */
    var adapter: BaseNodeAdapter = SongNodeAdapter()

    fun getData() {
        ApiManager.getInstance().songList().subscribe(object :
            ProgressNetSubscriber<JsonObject>(this) {
            override fun onError(e: Throwable) {
                super.onError(e)
                hideLoading()
            }

            override fun onNext(t: JsonObject) {
                // Loading is hidden on success here, just as onError hides it on failure, so the
                // indicator never stays up.
                hideLoading()
                super.onNext(t)
                // The array is serialized back to text and parsed with TingdanListType so that
                // Gson keeps the List<TingdanItem> element type.
                val list: List<TingdanItem>? =
                    GsonUtils.fromJson<List<TingdanItem>?>(
                        t.getAsJsonArray("info").toString(),
                        TingdanListType().getType()
                    )
                // Runs before the tips check, so the adapter always gets this response's list,
                // even when it is empty.
                adapter?.setList(list)
                if (list.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvtips).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvtips).visibility = View.GONE
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor("#ffffff")
            .statusBarDarkFont(true)
            .init()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        getData()

        ClickUtils.applyGlobalDebouncing(findViewById<View>(R.id.iv_return)) {
            onBackPressed()
        }

        // The three appended pieces form the tips message. It is built here, but only getData
        // makes it visible, and only when the list is empty.
        SpanUtils.with(findViewById<TextView>(R.id.tvtips))
            .append("请")
            .append("创建")
            .append("或加入跑团后使用")
            .create()
    }

    override fun getContentView(): Int {
        return R.layout.activity_song
    }
}
