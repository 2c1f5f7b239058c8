/*
 * Binds each NewShowBean in a RecyclerView list to the item_new_show layout. convert fills in
 * avatars, decoded text, a link card or inline URL, an image grid, praise tags, likes and
 * comments, and wires up long-press copy menus and confirm dialogs for deleting posts and
 * comments. Text content arrives Base64-encoded and passes through decodeBase64, which hands back
 * the raw string when decoding fails. Deletes send a request through ApiManager and then change
 * the adapter's own data and notify it straight away. The host must assign methodAction before a
 * comment is tapped.
 */
package com.fenvavo.epk.show.Adapter

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.action.ThousandGroupWebViewActivity2
import com.fenvavo.epk.bean.NewShowBean
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.newchat.bean.UserViewInfo
import com.fenvavo.epk.newchat.ui.CustomFrag
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.view.CommentListView
import com.fenvavo.epk.view.PraiseListView
import com.fenvavo.epk.view.flow.TagFlowLayout
import com.fenvavo.epk.view.photo.nine_weichat.NineGridLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.previewlibrary.GPreviewBuilder
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.interfaces.XPopupCallback
import toast.ToastUtils

/**
 * team_id and in_team are public mutable fields: team_id goes into both delete requests, and
 * PraiseTagAdapter reads both when it opens the praise detail screen.
 */
class NewShowAdapter(team_id: String, in_team: String)
    :
    BaseQuickAdapter<NewShowBean, BaseViewHolder>(R.layout.item_new_show) {
    var in_team = in_team

    var team_id = team_id


    /**
     * Called on every bind of a possibly recycled row, so most views get their visibility set on
     * every path through the code below rather than only when data is present.
     */
    override fun convert(helper: BaseViewHolder, item: NewShowBean) {
        val tvCon = helper.getView<ExpandTextView>(R.id.tvContent)
        // A long press highlights the text grey and opens a one-entry popup attached above it.
        // Returning false at the end leaves the event unconsumed.
        tvCon.setOnLongClickListener {
            tvCon.setBackgroundColor(Color.parseColor("#efefef"))
            XPopup.Builder(context)
                .atView(tvCon) 
                .popupPosition(PopupPosition.Top) 
                .offsetX(250)
                .watchView(tvCon) 
                .hasShadowBg(false) 
                .popupAnimation(PopupAnimation.NoAnimation) 
                .isDestroyOnDismiss(true)
                .setPopupCallback(object : XPopupCallback {
                    override fun onShow(popupView: BasePopupView?) {

                    }

                    override fun onDismiss(popupView: BasePopupView?) {
                    }

                    override fun onBackPressed(popupView: BasePopupView?): Boolean {
                        return true
                    }

                    override fun onKeyBoardStateChanged(popupView: BasePopupView?, height: Int) {
                    }

                    // Puts back the white background, undoing the highlight set when the long
                    // press began.
                    override fun beforeDismiss(popupView: BasePopupView?) {
                        tvCon.setBackgroundColor(Color.parseColor("#ffffff"))
                    }

                    override fun beforeShow(popupView: BasePopupView?) {
                    }

                    override fun onCreated(popupView: BasePopupView?) {
                    }

                    override fun onDrag(
                        popupView: BasePopupView?,
                        value: Int,
                        percent: Float,
                        upOrLeft: Boolean
                    ) {
                    }
                })
                .asAttachList(
                    arrayOf("复制"), null
                ){ _, _ ->
                    val cmb: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies what contentText shows, which is the decoded content plus, for
                    // link_status 1, the appended URL line.
                    cmb.setText(tvCon.contentText.text.toString())
                    ToastUtils.show("已复制到剪切板")
                }
                .show()
            false
        }
        // Only level 1 shows layoutGroup; every other level hides it, so a recycled row does not
        // keep it.
        if (item.level == 1) {
            helper.getView<View>(R.id.layoutGroup).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.layoutGroup).visibility = View.GONE
        }
        GlideUtils.get().pkcrl(context, item.avatar, helper.getView(R.id.iv))
        // When praise_user or its avatar is null, Glide gets null and clears the picture.
        GlideUtils.get().pkcrl(context, item.praise_user?.avatar, helper.getView(R.id.to_other_Avatar))
        // A null or empty like_user leaves the list view untouched; layoutZAN is hidden further
        // down in that case.
        item.like_user?.let {
            if (it.isNotEmpty()) {
                val likeListView = helper.getView<PraiseListView>(R.id.view_praise_list)
                likeListView.setDatas(item.like_user)
                likeListView.setOnItemClickListener {

                }
            }
        }
        // The comment views are only filled when comments exist; layoutPinlun is hidden below
        // otherwise.
        val commentList = item.comment_list
        if (commentList != null && commentList.isNotEmpty()) {
            val rvCommentDapter = helper.getView<CommentListView>(R.id.rv_comment)
            rvCommentDapter.setDatas(item.comment_list)
            rvCommentDapter.setOnUserClickListener { _,_ ->

            }
            // Passes the row's layout position and the tapped comment index to methodAction; if it
            // was never assigned, the lateinit access throws.
            rvCommentDapter.setOnItemClickListener {
                methodAction.invoke(
                    helper.layoutPosition, it
                )
            }
            // The post's author may delete any comment, and other users only their own, so the
            // delete entry is added only in those cases. Example: the viewer did not write the
            // post but wrote comment i, so both entries show.
            rvCommentDapter.setOnItemLongClickListener { i, view ->
                val ss = if (checkAuthor(item.ks_id)) {
                    arrayOf("  复制  ", "  删除  ")
                } else {
                    if (checkAuthor(item.comment_list[i].ks_id)) {
                        arrayOf("  复制  ", "  删除  ")
                    } else {
                        arrayOf("  复制  ")
                    }
                }
                XPopup.Builder(context)
                    .atView(view) 
                    .popupAnimation(null)
                    .popupPosition(PopupPosition.Right)
                    .offsetX(SizeUtils.dp2px(140f))
                    .asAttachList(
                        ss,
                        null, object : OnSelectListener {
                            override fun onSelect(position: Int, text: String?) {
                                // Positions follow the order of ss: 0 copies and 1 deletes. A
                                // one-entry menu can only yield 0.
                                when (position) {
                                    0 -> {
                                        //复制
                                        val decodeBase64 =
                                            decodeBase64(item.comment_list[i].content)
                                        val clipboardManager =
                                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                        val mClipData = ClipData.newPlainText("custom_song", decodeBase64)
                                        clipboardManager.setPrimaryClip(mClipData)
                                        ToastUtils.show("已复制")
                                    }
                                    1 -> {
                                        //删除评论
                                        XPopup.Builder(context)
                                            .asConfirm(
                                                null,
                                                "删除该评论？", "取消",
                                                "删除",
                                                {
                                                    // The request names the team, the article and the
                                                    // comment; the reply goes only to
                                                    // BaseNetSubscriber's default handling.
                                                    val jsonObject =
                                                        ApiManager.getJsonObj("article.delComment")
                                                    jsonObject.put("team_id", team_id)
                                                    jsonObject.put("article_id", item.id)
                                                    jsonObject.put("comment_id", item.comment_list[i].id)
                                                    ApiManager.getInstance()
                                                        .getDataJsonData(jsonObject)
                                                        .subscribe(object :
                                                            BaseNetSubscriber<JsonObject?>(context) {
                                                            override fun onNext(jsonObject: JsonObject?) {
                                                                super.onNext(jsonObject)
                                                            }
                                                        })
                                                    // The comment at the index captured on long press is
                                                    // removed locally right after the request is sent,
                                                    // not in onNext, and the whole row is rebound.
                                                    item.comment_list.removeAt(i)
                                                    notifyItemChanged(helper.layoutPosition)
                                                },
                                                {  },
                                                false
                                            )
                                            .show()
                                    }
                                }
                            }
                        }
                    ).show()
            }
        }
        // This button is hidden for anyone but the post's author by the setGone on tv_delete
        // below.
        helper.getView<View>(R.id.tv_delete).setOnClickListener {
            XPopup.Builder(context)
                .asConfirm(
                    null,
                    "删除该秀场？", "取消",
                    "删除",
                    {
                        // The position is read when the user confirms, not when the row was bound,
                        // so it reflects any moves since the bind.
                        val adapterPosition = helper.layoutPosition
                        val jsonObject = ApiManager.getJsonObj("article.delShowArticle")
                        jsonObject.put("team_id", team_id)
                        jsonObject.put("article_id", item.id)
                        ApiManager.getInstance()
                            .getDataJsonData(jsonObject)
                            .subscribe(object : BaseNetSubscriber<JsonObject?>(context) {
                                override fun onNext(jsonObject: JsonObject?) {
                                    super.onNext(jsonObject)
                                }
                            })
                        // The row is removed from data and animated out right after the request is
                        // sent, whatever the server replies.
                        data.removeAt(adapterPosition)
                        notifyItemRemoved(adapterPosition)
                    },
                    {  },
                    false
                )
                .show()
        }
        // Defaults for every bind: decoded content, with the URL text and the link card hidden;
        // the when below may change them.
        tvCon.text = decodeBase64(item.content)
        helper.setGone(R.id.tvUrl, true)
        helper.setGone(R.id.layoutGong,true)
        when {
            // link_status 2 shows a card with the link image and title. A tap opens the web view
            // activity with a Web object serialized to JSON as "str", plus type -1 and the author
            // and image extras.
            item.link_status == 2 -> {
                GlideUtils.get().pkcrl(context, item.link_img, helper.getView(R.id.tvImage))
                helper.setText(R.id.gongTitle, item.link_title)
                    .setGone(R.id.layoutGong,false)
                helper.getView<View>(R.id.layoutGong).setOnClickListener {
                    val web = Web()
                    web.title = item.link_title
                    web.url = item.link_url
                    context.startActivity(
                        Intent(
                            context,
                            ThousandGroupWebViewActivity2::class.java
                        ).putExtra("str", JSON.toJSONString(web))
                            .putExtra("type", -1)
                            .putExtra("userName", item.nickname)
                            .putExtra("userAvatar", item.avatar)
                            .putExtra("linkImage", item.link_img)
                    )
                }
            }
            // link_status 1 keeps tvUrl hidden and, when the URL is not blank, appends it as a new
            // line under the decoded content. Example: content decoding to "hi" with link_url "u"
            // shows "hi\nu".
            item.link_status == 1 -> {
                helper
                    .setText(R.id.tvUrl, item.link_url)
                    .setGone(R.id.tvUrl, true)
                if (item.link_url.isNullOrBlank()) {
                    helper.setGone(R.id.tvUrl, true)
                } else {
                    tvCon.text = "${decodeBase64(item.content)}\n${item.link_url}"
                }
            }
            else -> {
                helper.setGone(R.id.tvUrl, true)
                helper.setGone(R.id.layoutGong,true)
            }
        }

        // tvContent hides when content is empty or ale_type is 5, since type 5 shows tags instead.
        // layoutkuazan hides for ale_type 1, tvMore is given its text but kept hidden, and the
        // like icon shows icon_like2 only when give_like is 1.
        helper
            .setText(R.id.to_user_name, item.nickname)
            .setText(cn.jzvd.R.id.time, item.add_time)
            .setGone(
                R.id.tvContent,
                TextUtils.isEmpty(item.content) || item.ale_type == 5
            )
            .setGone(R.id.layoutZAN, item.like_user.isNullOrEmpty())
            .setGone(R.id.tv_delete, !checkAuthor(item.ks_id))
            .setImageResource(
                R.id.image_view_show_praise,
                if (item.give_like == 1) R.mipmap.icon_like2 else R.mipmap.icon_like1
            )
            .setText(R.id.to_other_name, item.praise_user?.nickname ?: "")
            .setGone(R.id.layoutkuazan, item.ale_type == 1)
            .setGone(R.id.nineGrid, item.img_list.isNullOrEmpty())
            .setText(R.id.tvMore, "共" + item.comment_count + "条回复")
            .setGone(R.id.tvMore, true)
            .setGone(R.id.layoutPinlun, item.comment_list.isNullOrEmpty())
        val nineGrid = helper.getView<NineGridLayout>(R.id.nineGrid)

        // Image URIs are collected in order, so an index into list matches the grid cell that
        // collectViewInfos reads.
        val list = ArrayList<String>()
        item.img_list?.let { imgList ->
            imgList.forEach {
                list.add(it.uri)
            }
            nineGrid.setImagesData(list)
            nineGrid.notifyDataSetChanged()
            // On a tap, preview entries are built for all images with their on-screen bounds, and
            // the preview opens at the tapped one. The listener's context is cast to Activity, so
            // it must be one.
            nineGrid.setOnImageItemClickListener { context, _, index, _ ->
                val infos = java.util.ArrayList<UserViewInfo>()
                val newIndex = collectViewInfos(infos, index, nineGrid, list)
                GPreviewBuilder.from(context as Activity)
                    .setUserFragment(CustomFrag::class.java)
                    .setData(infos)
                    .setCurrentIndex(newIndex)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start() 
            }
        }

        // For ale_type 5 the decoded content is a comma-separated tag list: "a,,b" gives three
        // tags, the middle one empty.
        if (item.ale_type == 5) {
            val tags1 = ArrayList<String>()
            val decodeBase64 = decodeBase64(item.content)
            decodeBase64.split(",").forEach {
                tags1.add(it)
            }
            val usedTab = helper.getView<TagFlowLayout>(R.id.tag_praise)
            val tagAdapter = PraiseTagAdapter(tags1, this, usedTab, item)
            usedTab.adapter = tagAdapter
        }
    }

    /**
     * Fills infos with one UserViewInfo per URI, bounded by its cell's global visible rect, and
     * returns the tapped image's index within infos. One entry is added per i, so the result
     * equals index when index is in range and is 0 otherwise. The !! requires the grid to hold a
     * view for each URI.
     */
    private fun collectViewInfos(
        infos: ArrayList<UserViewInfo>,
        index: Int,
        nineGrid: NineGridLayout,
        list: java.util.ArrayList<String> 
    ): Int {
        var newIndex = 0
        for (i in 0 until list.size) {
            val iv = nineGrid.getImageView(i)!!
            val rect = Rect()
            iv.getGlobalVisibleRect(rect)
            val location = IntArray(2)
            iv.getLocationInWindow(location)
            val imgInfo = UserViewInfo(list[i])
            imgInfo.setBounds(rect)
            infos.add(imgInfo)
            if (i == index) {
                newIndex = infos.size
                newIndex--
            }
        }
        return newIndex
    }

    /**
     * Must be set by the owner before any comment is tapped. It receives the row's layout position
     * and the comment's index in comment_list.
     */
    lateinit var methodAction: (position: Int, commentPosition: Int) -> Unit


    /**
     * True when ks_id equals ApiManager's ksid. It decides whether the delete button and the
     * comment delete entry appear.
     */
    fun checkAuthor(ks_id: String) = ks_id == ApiManager.getInstance().ksid

    // Returns the input unchanged when it cannot be decoded
    fun decodeBase64(s: String): String {
        return try {
            String(EncodeUtils.base64Decode(s), Charsets.UTF_8)
        } catch (e: Exception) {
            s
        }
    }
}
