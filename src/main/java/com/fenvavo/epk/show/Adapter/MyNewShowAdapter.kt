/*
 * Renders each show post in a RecyclerView row: poster details, Base64-decoded text, an optional
 * link, liked users, comments, an image grid and, for one post type, a row of tags. convert
 * rebinds every row, so each optional section is hidden by a setGone flag when its data is empty,
 * which keeps recycled rows from showing stale content. Long presses open XPopup menus that copy
 * text to the clipboard, or delete a comment when the current user wrote the post or the comment.
 * Post and comment deletes send an ApiManager request and then update the local list straight
 * away. The owner must set methodAction before any comment is tapped, and should set team_id and
 * in_team, which go into requests and into ShowTagAdapter.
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
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.interfaces.XPopupCallback
import com.previewlibrary.GPreviewBuilder
import toast.ToastUtils

/**
 * inTYpe controls the delete button: it is shown only when inTYpe is 1.
 */
class MyNewShowAdapter(var inTYpe: Int):BaseQuickAdapter<NewShowBean, BaseViewHolder>(R.layout.item_new_show) {
    /**
     * Called with the row's adapter position and the tapped comment's index; being lateinit, it
     * throws if a comment is tapped before it is assigned.
     */
    lateinit var methodAction: (Int, Int) -> Unit
    /**
     * Sent as team_id with both delete requests and read by ShowTagAdapter when it opens the
     * praise screen.
     */
    var team_id: String = "0"
    var in_team: String = ""

    // Collects the on-screen bounds of every grid image for the preview and returns the list index of the clicked one
    private fun buildViewInfos(
        list: MutableList<UserViewInfo>,
        position: Int,
        nineGridView: NineGridLayout,
        imageInfo: List<String>
    ): Int {
        var currentIndex = 0
        for (i in imageInfo.indices) {
            val imageView = nineGridView.getImageView(i)
            val bounds = Rect()
            imageView.getGlobalVisibleRect(bounds)
            imageView.getLocationInWindow(IntArray(2))
            val info = UserViewInfo(imageInfo[i])
            info.setBounds(bounds)
            list.add(info)
            if (i == position) {
                // list.size - 1 is used rather than i because the caller's list may already hold
                // entries; with an empty list and position 2, the result is 2.
                currentIndex = list.size - 1
            }
        }
        return currentIndex
    }

    /**
     * Every optional view is both filled and shown or hidden on each bind, because the holder may
     * still carry another post's state.
     */
    override fun convert(helper: BaseViewHolder, item: NewShowBean) {
        GlideUtils.get()
            .pkcrl(context, item.avatar, helper.getView(R.id.iv))
        GlideUtils.get()
            .pkcrl(context, item.praise_user?.avatar, helper.getView(R.id.to_other_Avatar))
        val tvCon: ExpandTextView = helper.getView(R.id.tvContent)
        // The text turns grey while the popup is open, and beforeDismiss turns it back to white;
        // returning false leaves the long press unconsumed.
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
                    override fun beforeDismiss(popupView: BasePopupView) {
                        tvCon.setBackgroundColor(Color.parseColor("#ffffff"))
                    }

                    override fun beforeShow(popupView: BasePopupView?) {

                    }

                    override fun onBackPressed(popupView: BasePopupView?): Boolean {
                        return true
                    }

                    override fun onCreated(popupView: BasePopupView?) {

                    }

                    override fun onDismiss(popupView: BasePopupView?) {

                    }

                    override fun onDrag(
                        popupView: BasePopupView?,
                        value: Int,
                        percent: Float,
                        upOrLeft: Boolean
                    ) {

                    }

                    override fun onKeyBoardStateChanged(
                        popupView: BasePopupView?,
                        height: Int
                    ) {

                    }

                    override fun onShow(popupView: BasePopupView?) {

                    }

                })
                .asAttachList(arrayOf("复制"), null
                ) { position, text ->
                    val clipboardManager =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the content view's displayed text, which is already decoded.
                    clipboardManager!!.text = tvCon.contentText.text.toString()
                    ToastUtils.show("已复制到剪切板")
                }
                .show()
            false
        }

        // The like list is only refreshed when there are likes; for an empty list, layoutZAN is
        // hidden further down instead.
        if (!item.like_user.isNullOrEmpty()) {
            helper.getView<PraiseListView>(R.id.rv_likes).setDatas(item.like_user)
            helper.getView<PraiseListView>(R.id.rv_likes)
                .setOnItemClickListener { position -> onPraiseItemClick(position) }

        }

        // Comment listeners are only attached when comments exist; otherwise layoutPinlun is
        // hidden by the setGone chain below.
        if (!item.comment_list.isNullOrEmpty()) {
            helper.getView<CommentListView>(R.id.rv_comment).setDatas(item.comment_list)

            helper.getView<CommentListView>(R.id.rv_comment)
                .setOnUserClickListener { userId, userNickName -> onUserClick(userId, userNickName) }
            helper.getView<CommentListView>(R.id.rv_comment)
                .setOnItemClickListener { position ->
                    methodAction(helper.layoutPosition, position)
                }
            helper.getView<CommentListView>(R.id.rv_comment)
                .setOnItemLongClickListener { position, view ->
                    val bShouldDelete = checkAuthor(item.ks_id)
                    val strMenu: Array<String>
                    if (bShouldDelete) {
                        strMenu = arrayOf("  复制  ", "  删除  ")
                    } else {
                        val strCommentKsId: String = item.comment_list.get(position).ks_id
                        if (checkAuthor(strCommentKsId)) {
                            strMenu = arrayOf("  复制  ", "  删除  ")
                        } else
                            strMenu = arrayOf("  复制  ")
                    }
                    XPopup.Builder(context)
                        .atView(view)
                        .popupAnimation(null)
                        .popupPosition(PopupPosition.Right)
                        .offsetX(SizeUtils.dp2px(140f))
                        .asAttachList(strMenu, null,
                            OnSelectListener { idx, text ->
                                if (idx == 0) {
                                    // Comment content is stored Base64-encoded, so it is decoded
                                    // before copying; if decoding throws, the raw text is copied.
                                    val content = item.comment_list.get(position).content
                                    val strText: String = decodeBase64(content)
                                    val clipboard: ClipboardManager =
                                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    val mClipData = ClipData.newPlainText("custom_song", strText)
                                    // Set it as primary clip data to copy text to the clipboard
                                    clipboard.setPrimaryClip(mClipData)
                                    ToastUtils.show("已复制")
                                } else if (idx == 1) {
                                    XPopup.Builder(context)
                                        .asConfirm(
                                            null,
                                            "删除该评论？",
                                            "取消",
                                            "删除",
                                            {
                                                // The request names the team, post and comment;
                                                // position is still valid here because the local
                                                // removal happens only after the request is built.
                                                val jsonObject = ApiManager.getJsonObj("article.delComment")
                                                jsonObject["team_id"] = team_id
                                                jsonObject["article_id"] = item.id
                                                jsonObject["comment_id"] = item.comment_list[position].id
                                                ApiManager.getInstance().getDataJsonData(jsonObject)
                                                    .subscribe(object :
                                                        BaseNetSubscriber<JsonObject?>(context) {
                                                        override fun onNext(result: JsonObject?) {
                                                            super.onNext(result)

                                                        }
                                                    })
                                                // The comment is removed and the row redrawn right
                                                // after subscribing, not in onNext, so the list
                                                // shrinks whatever the server replies.
                                                item.comment_list.removeAt(position)
                                                // Redraws the whole row so convert passes the
                                                // shortened comment_list back to CommentListView.
                                                notifyItemChanged(helper.layoutPosition)
                                            },
                                            { },
                                            false
                                        )
                                        .show()

                                }
                            })
                        .show()
                }
        }

        helper.getView<View>(R.id.tv_delete).setOnClickListener {
            XPopup.Builder(context)
                .asConfirm(null, "删除该秀场？", "取消", "删除", {
                    // Read when the user confirms rather than at bind time, so the index reflects
                    // any earlier removals.
                    val position = helper.layoutPosition
                    val jsonObject = ApiManager.getJsonObj("article.delShowArticle")
                    jsonObject["team_id"] = team_id
                    jsonObject["article_id"] = item.id
                    ApiManager.getInstance().getDataJsonData(jsonObject)
                        .subscribe(object : BaseNetSubscriber<JsonObject?>(context) {
                            override fun onNext(result: JsonObject?) {
                                super.onNext(result)
                            }
                        })
                    // The backing list and the removal notice must match, or RecyclerView's item
                    // count would drift.
                    data.removeAt(position)
                    notifyItemRemoved(position)
                }, {

                }, false).show()
        }

        var strContent = item.content
        // Post text is Base64 on the wire; decodeBase64 returns it unchanged if decoding throws.
        strContent = decodeBase64(strContent)
        tvCon.text = strContent

        // Both link views start hidden, and only the link_status 2 branch reveals layoutGong.
        helper.setGone(R.id.tvUrl,true)
        helper.setGone(R.id.layoutGong,true)

        if (item.link_status == 1){
            helper.setText(R.id.tvUrl,item.link_url)
                    .setGone(R.id.tvUrl,true)

            if (item.link_url.isNullOrBlank()){
                helper.setGone(R.id.tvUrl,true)

            }else {
                // With link_status 1, the URL is appended on a new line: decoded content "Hello"
                // and link "abc" display as "Hello\nabc".
                tvCon.text = decodeBase64(item.content).toString() +"\n" +item.link_url

            }

        }else if(item.link_status == 2) {
            // With link_status 2, a card is shown with the link image and title; tapping it opens
            // the web activity with the Web object serialized by fastjson as "str", type -1, and
            // the poster's name and avatar.
            GlideUtils.get().pkcrl(context, item.link_img,helper.getView(R.id.tvImage))
            helper.setText(R.id.tvHref,item.link_title)
                    .setGone(R.id.layoutGong,false)
            helper.getView<View>(R.id.layoutGong).setOnClickListener {
                val web = Web()
                web.title = item.link_title
                web.url = item.link_url
                context.startActivity(
                        Intent(context, ThousandGroupWebViewActivity2::class.java)
                                .putExtra("str", JSON.toJSONString(web))
                                .putExtra("type", -1)
                                .putExtra("userName",item.nickname)
                                .putExtra("userAvatar",item.avatar)
                                .putExtra("linkImage",item.link_img)
                )
            }
        } else {
            helper.setGone(R.id.tvUrl,true)
            helper.setGone(R.id.layoutGong,true)

        }

        // tvContent is hidden for empty content and for ale_type 5, where the content becomes
        // tags; tvRecord and tvMore are always hidden; the like icon follows give_like == 1;
        // layoutkuazan is hidden for ale_type 1.
        helper.setText(R.id.name, item.nickname)
            .setText(R.id.time, item.add_time)
            .setGone(R.id.tvContent, TextUtils.isEmpty(item.content) || item.ale_type == 5)
            .setGone(R.id.layoutZAN, item.like_user.isNullOrEmpty())
            .setGone(R.id.tv_delete, inTYpe != 1)
            .setGone(R.id.tvRecord,true)
            .setImageResource(
                R.id.iv_praise,
                if (item.give_like == 1) R.mipmap.icon_like2 else R.mipmap.icon_like1
            )
            .setText(R.id.to_other_name, item.praise_user?.nickname ?: "")
            .setGone(R.id.layoutkuazan,
                item.ale_type == 1
            )
            .setGone(R.id.nineGrid,item.img_list.isNullOrEmpty())
            .setText(R.id.tvMore,"共" + item.comment_count + "条回复")
            .setGone(R.id.tvMore,true)
            .setGone(R.id.layoutPinlun, item.comment_list.isNullOrEmpty())
        // A null img_list skips the grid setup, and the grid is then hidden by the setGone chain
        // above.
        val nineGrid: NineGridLayout= helper.getView(R.id.nineGrid)
        val imgList = ArrayList<String>()
        if (item.img_list != null) {
            item.img_list.forEach {
                imgList.add(it.uri)
            }
            nineGrid.setImagesData(imgList)
            nineGrid.notifyDataSetChanged()
            // The listener's context shadows the adapter's and must be an Activity for the cast in
            // the preview call.
            nineGrid.setOnImageItemClickListener { context, layout, index, list ->
                val viewInfos = ArrayList<UserViewInfo>()
                // Passes the screen bounds of each image so the preview can open from the tapped
                // index.
                val currentIndex = buildViewInfos(viewInfos, index, nineGrid, imgList)
                GPreviewBuilder.from(context as Activity)
                    .setUserFragment<CustomFrag>(CustomFrag::class.java)
                    .setData(viewInfos)
                    .setCurrentIndex(currentIndex)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start()
            }
        }

        // For ale_type 5, the decoded content is a comma-separated tag list: "a,b" gives two tags,
        // and empty content gives one empty tag.
        if (item.ale_type == 5) {
            val markList = ArrayList<String>()
            val strMark = decodeBase64(item.content)
            val arrStr = strMark.split(",")
            arrStr.forEach {
                markList.add(it)
            }

            val tagFlowLayout = helper.getView<TagFlowLayout>(R.id.tagFlow)
            // Receives this adapter so that tag taps can reach its context, team_id and in_team.
            val tagSelected = ShowTagAdapter(markList, this, tagFlowLayout, item)
            tagFlowLayout.adapter = tagSelected
        }

    }

    private fun onPraiseItemClick(position: Int) {
    }

    private fun onUserClick(uId: String, nickName: String) {
    }

    /**
     * True only when the given ks_id equals the current session's ksid string.
     */
    fun checkAuthor(strAuthorKsId: String) :Boolean {
        val strKsId = ApiManager.getInstance().ksid
        return strAuthorKsId == strKsId
    }

    /**
     * Decodes Base64 and reads the bytes as UTF-8; any exception returns the input unchanged, so
     * plain text passes through.
     */
    fun decodeBase64(strContent: String) : String {
        try {
            val byteData = EncodeUtils.base64Decode(strContent)
            return String(byteData, Charsets.UTF_8)
        } catch (e: java.lang.Exception) {
            return strContent
        }
    }

}
