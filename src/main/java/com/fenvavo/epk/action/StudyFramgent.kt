/*
 * Shows a paged list of course videos for one category passed in through the fragment arguments.
 * initView wires the refresh layout so that pull-to-refresh sets page to 1 and load-more
 * increments it, and both then call getData. getData posts "course.getCourseVideo" with c_id and
 * page, and appends the parsed entries to items. Adapter reads that same items list. Each row
 * shows an image, an optional source link that opens a web page, and a play area that starts video
 * playback once storage permission is held.
 */
package com.fenvavo.epk.action

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.StudyBean
import com.fenvavo.epk.bean.StudytitleBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.show.VideoDetailActivity
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.acp.PermissionRequester
import com.fenvavo.epk.utils.showCustom
import com.fenvavo.epk.view.photo.nine_weichat.RoundImageView
import com.luck.picture.lib.permissions.RequstPermissDialog

import com.fenvavo.epk.utils.acp.PermissionCallback
import com.fenvavo.epk.utils.acp.PermissionRequest

import com.scwang.smartrefresh.layout.api.RefreshLayout

import kotlinx.android.synthetic.main.f_saishi.*

class StudyFramgent : BaseFragment() {
    // Category read from the arguments in onViewCreated. Its id is sent as c_id, or as null if no
    // "bean" argument was given.
    var bean: StudytitleBean.InfoBean? = null
    override fun getLayoutId(): Int {
        return R.layout.f_saishi
    }

    // Runs once per created view. The adapter receives the fragment's own items list, so getData's
    // changes show up after notifyDataSetChanged. The first page is requested at the end.
    private fun initView() {
        mRefreshaLayout.setEnableLoadmore(true)
        mRefreshaLayout.setEnableAutoLoadmore(true)
        mRefreshaLayout.setEnableRefresh(true)
        recycle.layoutManager = LinearLayoutManager(activity)
        recycle.adapter = Adapter(activity as Context, items)
        mRefreshaLayout.setOnRefreshListener { refreshLayout: RefreshLayout? ->
            resetAndLoad(refreshLayout)
        }
        mRefreshaLayout.setOnLoadmoreListener { refreshLayout: RefreshLayout? -> loadNextPage(refreshLayout) }
        getData()
    }

    // Both animations are stopped on every success and on the code "15" error, whichever gesture
    // started the request.
    private fun finishLoading() {
        mRefreshaLayout.finishRefresh()
        mRefreshaLayout.finishLoadmore()
    }

    private fun resetAndLoad(refreshLayout: RefreshLayout?) {
        page = 1
        getData()

    }

    private fun loadNextPage(refreshLayout: RefreshLayout?) {
        // The page counter is advanced before the request and is stepped back if the request
        // fails.
        page++
        getData()
    }

    // Page numbering is 1-based. The value 1 marks a fresh load that replaces the list.
    var page = 1
    var items = ArrayList<StudyBean.InfoBean>()
    var team_id = "-1"

    fun getData() {
        val json = ApiManager.getJsonObj("course.getCourseVideo")
        json.put("c_id", bean?.id)
        json.put("page", page)
        // The page this request was made for. A failure rolls page back only if no other call has
        // moved it since, and never below 1. For example, a failed page 3 load leaves page at 2,
        // while a refresh that reset page to 1 meanwhile is left alone.
        val requestPage = page
        ApiManager.getInstance().getInfoList(json).subscribe(object : ProgressNetSubscriber<JsonObject?>(context) {
            override fun onError(e: Throwable) {
                if (page == requestPage && requestPage > 1) {
                    page--
                }
                super.onError(e)
            }

            override fun handleKsApiException(e: KsApiException?) {
                if (e != null) {
                    // For this error code, the animations stop and the superclass handling is
                    // skipped.
                    if (e.getCode()?.equals("15") == true) {
                        finishLoading()
                        return
                    }
                }
                super.handleKsApiException(e)
            }

            override fun onNext(jsonObject: JsonObject?) {

                finishLoading()
                // On page 1 the old rows are dropped before adding, so a refresh replaces the
                // list. Later pages append.
                if (page == 1 && items.size > 0) {
                    items.clear()
                }
                // The Gson-converted JsonObject is parsed again into StudyBean, whose info entries
                // become new rows.
                val bean = GsonUtils.fromJson(jsonObject.toString(), StudyBean::class.java)
                this@StudyFramgent.items.addAll(bean.info)
                if (recycle.adapter != null) {
                    recycle.adapter!!.notifyDataSetChanged()
                }
            }

        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initView, because getData reads bean?.id.
        bean = arguments?.getSerializable("bean") as StudytitleBean.InfoBean?
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Caches the three views that every row uses. The image is looked up as RoundImageView but
    // kept as a plain ImageView.
    class ActionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView
        var flplay: View
        var layoutLaiyuan: View

        init {
            imageView = itemView.findViewById<RoundImageView>(R.id.imageView)
            flplay = itemView.findViewById<FrameLayout>(R.id.flplay)
            layoutLaiyuan = itemView.findViewById<LinearLayout>(R.id.layoutLaiyuan)
        }
    }

    inner class Adapter(private val context: Context, private val items: ArrayList<StudyBean.InfoBean>) : RecyclerView.Adapter<ActionHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Binds by position into the shared items list. The click listeners capture this row's
         * bean, so each click uses the entry bound at that time.
         */
        override fun onBindViewHolder(holder: ActionHolder, position: Int) {
            val bean = items[position]
            GlideUtils.get().pkBg(requireContext(), bean.img_url, holder.imageView)


            // The source block is shown only when both the name and the link are non-empty. In
            // that case its label and cover are filled in.
            if (bean.offer_name.isNullOrEmpty() || bean.offer_link.isNullOrEmpty()) {
                holder.layoutLaiyuan.visibility = View.GONE
            } else {
                holder.layoutLaiyuan.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tvLaiyuan).text = bean.offer_name
                GlideUtils.get().pkBg(requireContext(), bean.offer_cover, holder.itemView.findViewById<ImageView>(R.id.ivLaiyuan))
            }
            // Opens the link page with a Web object, serialized to JSON with fastjson, passed
            // under the "str" extra.
            holder.itemView.findViewById<LinearLayout>(R.id.layoutLaiyuan).setOnClickListener {
                val intent = Intent(requireContext(), ThousandGroupWebViewActivity::class.java)
                val web = Web()
                web.setUrl(bean.offer_link)
                web.setTitle(bean.offer_name)
                intent.putExtra("str", JSON.toJSONString(web))
                startActivity(intent)
            }

            // Plays right away if write-storage permission is already granted. Otherwise a dialog
            // is shown, and its confirm action requests the permission.
            holder.flplay.setOnClickListener {
                if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    VideoDetailActivity.start(activity, bean.video_url, bean.name)
                } else {
                    (
                        RequstPermissDialog(
                            requireContext(),
                            "开启存储权限",
                            "为了存储拍摄的照片或视频或更换头像设置，需要获取存储权限来访问你的相册",
                            "开启权限"
                        ) {
                            // A denial does nothing, so playback starts only from onGranted.
                            PermissionRequester.getInstance(mContext)
                                .request(
                                    PermissionRequest.Builder()
                                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .build(),
                                    object : PermissionCallback {
                                        override fun onGranted() {
                                            VideoDetailActivity.start(activity, bean.video_url, bean.name)
                                        }

                                        override fun onDenied(permissions: List<String>) {
                                        }
                                    }
                                )
                        }
                    ).showCustom()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionHolder {
            // The row is inflated against parent for its layout params but not attached, because
            // RecyclerView attaches rows itself.
            val view = LayoutInflater.from(context).inflate(R.layout.study_item, parent, false)
            return ActionHolder(view)
        }
    }
}
