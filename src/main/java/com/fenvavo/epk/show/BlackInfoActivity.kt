/*
 * Shows the detail of one article, identified by the "str" extra. If the id is missing, the screen
 * finishes through AppManager and no request is made. Otherwise, loadDetail fetches the detail as
 * a fastjson object and re-parses its text with Gson into Black. It then fills photoInfos for the
 * picture grid and sets the avatar and the text fields from that bean.
 */
package com.fenvavo.epk.show

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Black
import com.fenvavo.epk.bean.ShowPhotoInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.view.MessagePicturesLayout
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.alibaba.android.arouter.facade.annotation.Route
import logging.Logger2
import java.util.ArrayList

/**
 *desc：正文主页面
 */
@Route(path = "/my/BlackInfoActivity")
class BlackInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Shared between loadDetail, which refills it, and initPictureGrid, which hands it to the
     * grid.
     */
    private val photoInfos: MutableList<ShowPhotoInfo> = ArrayList()

    lateinit var article_id: String

    override fun getContentView(): Int {
        return R.layout.a_blackinfo

    }

    /**
     * Sets the status bar to white to match this page.
     */
    override fun updateStatusBar() {
        StatusBarUtils.setColor(this, resources.getColor(R.color.white))
    }

    private fun initView() {
        setTitle("")

        val extras = intent.extras
        // Missing extras and a missing "str" both give an empty id.
        article_id = extras?.getString("str") ?: ""
        if (article_id.isEmpty()) {
            AppManager.getAppManager().finishActivity()
            // Stops here so loadDetail never runs with an empty id.
            return
        }
        loadDetail()
    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initPictureGrid() {
        // The grid receives this list each time a response arrives, after it has been refilled.
        findViewById<MessagePicturesLayout>(R.id.multiImagView).setList(photoInfos)
        findViewById<MessagePicturesLayout>(R.id.multiImagView)
            .setOnItemClickListener(object : MessagePicturesLayout.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                }
            })
    }

    private fun loadDetail() {
        ApiManager.getInstance()
            .aleDetail(article_id)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                override fun onNext(t: JSONObject?) {
                    super.onNext(t)
                    Logger2.e(t)
                    val gson = Gson()
                    // Converts the fastjson object to JSON text so Gson can map it onto Black.
                    val strForm = t.toString()

                    //实现  TypeToken<T> ： type
                    val black = gson.fromJson(strForm, object : TypeToken<Black>() {}.type) as Black

                    // Cleared first so a repeated response does not add the same images twice.
                    photoInfos.clear()
                    // Each entry of black.img becomes one ShowPhotoInfo, in the same order.
                    for (s in black.img) {
                        photoInfos.add(ShowPhotoInfo(s))
                    }
                    initPictureGrid()

                    // Passes the user's avatar to GlideUtils' pkBg, with the round avatar view as
                    // the target.
                    GlideUtils.get().pkBg(
                        this@BlackInfoActivity,
                        black.user_avatar,
                        findViewById<CircleImageView>(R.id.teamAvatar)
                    )
                    findViewById<TextView>(R.id.tv_name).setText(black.user_name)
                    findViewById<TextView>(R.id.tv_time).setText(black.add_time)
                    findViewById<TextView>(R.id.tv_slogan).setText(black.user_slogan)
                    findViewById<TextView>(R.id.tv_context).setText(black.content)
                    findViewById<TextView>(R.id.tv_title).setText(black.title)

                }
            })
    }
}
