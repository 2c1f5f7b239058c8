/*
 * Lets the user choose teams from a list loaded from the server, saves the choice, and can then
 * upload a cover image and publish. onCreate reads the image path, and initView loads the team
 * list into dataList and the adapter. Checkbox changes write back into dataList by position. Save
 * joins the checked team ids and sends them to the server. On success, a usable path sends the
 * image through uploadCover and then releaseArticle, and ArticleReleaseSubscriber closes the
 * screen. Without a path, the screen closes right after the save.
 */
package com.fenvavo.epk.show

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.ShowSettingBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.show.Adapter.ShowSettingAdapter
import com.luck.picture.lib.decoration.RecycleViewDivider
import toast.ToastUtils
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 *desc：自动展示设置
 */
class AutoShowSettingActivity : BaseActivity() {
    private lateinit var adapter: ShowSettingAdapter
    /**
     * Adapter positions index into this list, so it must hold the same order as the adapter's
     * data. A successful load replaces it as a whole.
     */
    private var dataList: MutableList<ShowSettingBean.DataBean1> = mutableListOf()
    /**
     * Read only in submitTeamEdit, to decide between uploading a cover and closing the screen.
     */
    private lateinit var filePath: String

    override fun getContentView(): Int {
        return R.layout.activity_auto_show_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Settings opens the screen without a "path" extra: the path stays empty and saving closes
        // the screen without an upload.
        filePath = intent.getStringExtra("path") ?: ""
        // initView must run first because setListeners uses the lateinit adapter it creates.
        initView()
        setListeners()
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = ShowSettingAdapter(this)
        var recycle = findViewById<RecyclerView>(R.id.recycle_showSetting)
        val itemDecor = RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, resources.getColor(R.color.transparent))
        recycle.addItemDecoration(itemDecor)
        recycle.layoutManager = layoutManager
        recycle.adapter = adapter
        loadData()
    }

    private fun loadData() {
        ApiManager.getInstance().publishTeamlist.subscribe(object : BaseNetSubscriber<JsonObject>(this) {
            override fun onNext(t: JsonObject?) {
                super.onNext(t)
                t?.let {
                    val gson = Gson()
                    val strForm = t.toString()
                    val showSettingBean: ShowSettingBean =
                        gson.fromJson(strForm, object : TypeToken<ShowSettingBean>() {}.type)
                    // Any code other than "0" is ignored silently, so the list stays as it was.
                    if (showSettingBean.code.equals("0")) {
                        val data: MutableList<ShowSettingBean.DataBean1>? = showSettingBean.data
                        // An empty or missing list keeps the previous dataList and adapter
                        // contents.
                        if (data.isNullOrEmpty()) {
                            return
                        }
                        this@AutoShowSettingActivity.dataList = showSettingBean.data!!
                        adapter.replaceData(dataList!!)
                    }
                }
            }
        })
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_return).setOnClickListener { v -> onBackClick(v) }
        findViewById<TextView>(R.id.iv_showSetting_save).setOnClickListener { v -> onSaveClick(v) }
        // Each toggle is stored on the matching bean in dataList, which onSaveClick reads later.
        adapter.OnMyCheckedChangeListener { position, isChecked ->
            onCheckChanged(position, isChecked)
        }
    }

    private fun onBackClick(v: View?) {
        finish()
    }

    private fun onSaveClick(v: View?) {
        // For example, checked team_ids 3 and 7 build "3,7,", and the substring below drops the
        // trailing comma to give "3,7".
        val stringBuffer = StringBuffer()
        for (b: ShowSettingBean.DataBean1 in dataList) {
            if (b.isCheckbox) {
                stringBuffer.append("" + b.team_id + ",")
            }
        }
        // With nothing checked, the buffer is empty, so no request is sent and only a toast is
        // shown.
        if (stringBuffer.length > 0) {
            val substring = stringBuffer.substring(0, stringBuffer.length - 1)
            submitTeamEdit(substring)
        } else {
            ToastUtils.show("至少选择一个")
        }
    }

    private fun onCheckChanged(position: Int, isChecked: Boolean) {
        dataList[position].isCheckbox = isChecked
    }

    private fun uploadCover(realPath : String) {
        val bitmap = BitmapFactory.decodeFile(realPath)//从文件中得到图片
        val baos = ByteArrayOutputStream()

        // Re-encodes the file as JPEG at quality 90, whatever its original format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
        val bytes = baos.toByteArray()

        // Base64.DEFAULT wraps the output with line breaks, and the upload sends the text in that
        // form.
        val objectImg = Base64.encodeToString(bytes, Base64.DEFAULT)//base64编码

        ApiManager.getInstance()
            .articleImgOss(objectImg)
            .subscribe(object : BaseNetSubscriber<String>(this) {
                // The string returned by the image upload is passed straight to releaseArticle, so
                // publishing happens only after the upload succeeds.
                override fun onNext(s: String) {
                    super.onNext(s)
                    ApiManager.getInstance()
                        .releaseArticle(s)
                        .subscribe(ArticleReleaseSubscriber(this@AutoShowSettingActivity))
                }
            })
    }

    /*
    *
    * 保存团队
    * */
    private fun submitTeamEdit(ids: String) {
        ApiManager.getInstance()
            .editArticleTeam(ids)
            .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    if (t != null) {
                        // Converts the Gson tree to org.json. getString throws if "code" or "msg"
                        // is missing.
                        val jsonObject = JSONObject(t.toString())
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        if (code == "0") {
                            ToastUtils.show(msg)
                            // The literal text "null" is treated the same as an empty path, so no
                            // upload is attempted.
                            if (filePath.isNotEmpty() && filePath != "null") {//判断图片是否为空
                                uploadCover(filePath)
                            } else {
                                finish()
                            }

                        } else {
                            ToastUtils.show(msg)
                        }
                    }
                }
            })
    }

    /**
     * Holds the activity so it can close it once publishing returns. The success toast is shown
     * for any response, without checking its content.
     */
    private class ArticleReleaseSubscriber(var activity: AutoShowSettingActivity) :
        BaseNetSubscriber<JsonObject>(activity) {
        override fun onNext(t: JsonObject?) {
            super.onNext(t)
            ToastUtils.show("发布成功")
            activity.finish()
        }
    }
}
