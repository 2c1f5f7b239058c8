package com.fenvavo.epk.newchat.adapter

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.action.ThousandGroupWebViewActivity
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Web
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.db.MessageItem
import com.fenvavo.epk.newchat.db.SendUserBean
import com.fenvavo.epk.newchat.db.SendUserDao
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.show.ShowPraiseInfoActivity
import com.fenvavo.epk.team.TeamNewsActivity
import com.fenvavo.epk.utils.GlideUtils

import chat.message.ChatImageLoader
import chat.message.TimeFormatUtils

import toast.ToastUtils

class ChatAdapter : BaseMultiItemQuickAdapter<MessageItem, BaseViewHolder>(null) {
    var userItemDbManager: SendUserDao = SendUserDao()

    init {
        addItemType(-1, R.layout.item_text_send)
        addItemType(1, R.layout.item_text_receive)
        addItemType(-13, R.layout.item_image_send)
        addItemType(13, R.layout.item_image_receive)
        addItemType(2, R.layout.item_systemtext_receive)
        addItemType(-17, R.layout.item_voice_send)
        addItemType(17, R.layout.item_voice_receive)
        addChildClickViewIds(R.id.bivPic, R.id.chat_item_header, R.id.chat_item_layout_content)
        setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int -> onItemChildClick(adapter, view, position) }
    }

    // Child views are registered for clicks, but no action is taken yet
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    var userAvatarMap: MutableMap<String, SendUserBean?> = mutableMapOf();

    private fun bindItem(holder: BaseViewHolder, item: MessageItem) {
        holder.setGone(R.id.item_tv_time, !shouldShowTime(holder))
                .setText(R.id.item_tv_time, TimeFormatUtils.LongFormatTime(item.millisecond))
        // 加载头像图片
        val chatHeaderView: ImageView = holder.getView(R.id.chat_item_header)
        var userInfo: SendUserBean? = null;
        if (userAvatarMap.get(item.sendId.toString()) == null) {
            userInfo = userItemDbManager.getUserInfo(item.sendId.toLong());
            if (userInfo == null && item.sendId.toString() == EpkApp.get().authAccount?.ksid) {
                userInfo = item.sendUserInfo;
                userItemDbManager.saveItemMessage(userInfo)
            }
            if (userInfo != null) {
                userAvatarMap.put(item.sendId.toString(), userInfo)
            }
        } else {
            userInfo = userAvatarMap.get(item.sendId.toString())
        }
        if (userInfo != null) {
            GlideUtils.get().avatar(context, userInfo.avatar, chatHeaderView)
        } else {
            GlideUtils.get().avatar(context, item.sendUserInfo.avatar, chatHeaderView)
        }

        if (Math.abs(item.type) == 13) {
            val pop: ImageView = holder.getView(R.id.bivPic)
            ChatImageLoader.loadChatImage(context, item.message, pop, 0)
        } else if (Math.abs(item.type) == 17) {
            val mTvDuration: TextView = holder.getView(R.id.tvDuration)
            val mTvSendName: TextView? = holder.itemView.findViewById<TextView>(R.id.tvSendName)
            if (mTvSendName != null) {
                mTvSendName.text = item.sendUserInfo.nickname
            }
            mTvDuration.text = JsonUtils.getString(item.paramsStr, "file_time") + "\""
        }
        else {
            val tv: TextView = holder.getView(R.id.chat_item_content_text)
            if (holder.itemViewType == -1) {
                tv.setBackgroundDrawable(tintViewBackground(tv))
            }
            tv.text = item.message;
            if (Math.abs(item.type) != 1 && item.message != null) {
                SpanUtils.with(tv)
                        .append(item.message)
                        .append(">>")
                        .append(
                                if (Math.abs(item.type) == 14) "开通" else "详情"
                        )
                        .setClickSpan(Color.parseColor("#0553a8"), false  /*是否显示下划线*/) { view -> onItemActionClick(item, this, view) }
                        .create()
            }
        }
    }

    private fun shouldShowTime(helper: BaseViewHolder): Boolean {
        val position = helper.layoutPosition
        if (position == 0) {
            return true
        }
        if (position > 0) {
            val previousItem = getItem(position - 1)
            val previousTime = previousItem.millisecond
            val currentTime = (getItem(position)).millisecond
            // show the time when messages are at least five minutes apart
            return Math.abs(currentTime - previousTime) >= 300000L
        }
        return false;
    }

    var voicePlayPos: Int = -1;
    private fun updateVoiceAnimation(holder: BaseViewHolder, item: MessageItem) {
        val position = holder.layoutPosition
        if (Math.abs(item.type) == 17) {
            val tvVoiceContent: ImageView = holder.getView(R.id.chat_item_content_text)
            if(position==voicePlayPos){
                if (item.itemType < 0) {
                    tvVoiceContent.setBackgroundResource(R.drawable.audio_animation_right_list)
                } else {
                    tvVoiceContent.setBackgroundResource(R.drawable.audio_animation_left_list)
                }
                val drawable: AnimationDrawable = tvVoiceContent.getBackground() as AnimationDrawable
                drawable.start()
            }else{
                if (item.itemType < 0) {
                    tvVoiceContent.setBackgroundResource(R.mipmap.audio_animation_list_right_3)
                } else {
                    tvVoiceContent.setBackgroundResource(R.mipmap.audio_animation_list_left_3)
                }
            }
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        val msgType = Math.abs(data[position].itemType)
        if (Math.abs(msgType) == 1 || Math.abs(msgType) == 13
                || Math.abs(msgType) == 17) {
            return super.getDefItemViewType(position)
        }
        // every other type uses the system message layout
        return 2
    }

    override fun convert(holder: BaseViewHolder, item: MessageItem) {
        bindItem(holder, item)
        updateVoiceAnimation(holder,item)
    }

    private fun createTintColorList(color_state_default: Int): ColorStateList {
        val colorStates = arrayOfNulls<IntArray>(1)
        colorStates[0] = intArrayOf()
        val colors = intArrayOf(
                color_state_default)
        return ColorStateList(colorStates, colors)
    }

    private fun tintViewBackground(view: View?): Drawable? {
        val background: Drawable = view?.getBackground() ?: return null
        val stateHighLight: ColorStateList = createTintColorList(Color.parseColor("#ffffff"))
        DrawableCompat.setTintList(background, stateHighLight)
        return background
    }

    companion object {
        private const val APP_WEB_HOST = "www.sportsapp.example"

        // Only the app's own web pages receive the session token
        private fun isAppWebUrl(url: String): Boolean {
            val uri = Uri.parse(url)
            return "https".equals(uri.scheme, ignoreCase = true)
                    && APP_WEB_HOST.equals(uri.host, ignoreCase = true)
        }

        // Opens the target of a system message link according to the message type
        private fun onItemActionClick(item: MessageItem, chatAdapter: ChatAdapter, view: View) {
            when (Math.abs(item.type)) {
                2, 3, 4 -> {
                    val article_id = JsonUtils.getString(item.paramsStr, "article_id")
                    val team_id = JsonUtils.getString(item.paramsStr, "team_id")
                    val msgType = JsonUtils.getString(item.paramsStr, "type")
                    if (msgType == "1") {
                        (chatAdapter.context as BaseActivity).startRouterWithObj("/my/MyShowActivity", EpkApp.get().authAccount!!.ksid)
                    } else if (msgType == "2") {
                        if (team_id != "0") chatAdapter.context.startActivity(Intent(chatAdapter.context, ShowPraiseInfoActivity::class.java).putExtra("article_id", article_id).putExtra("team_id", team_id))
                    }
                }
                5 -> {
                    val record_id = JsonUtils.getString(item.paramsStr, "run_id")
                    (chatAdapter.context as BaseActivity).startRouterWithObj("/show/AboutRunInfoActivity", record_id, "")
                }
                6 -> {
                    JsonUtils.getString(item.paramsStr, "team_id")
                    val pk_id = JsonUtils.getString(item.paramsStr, "pk_id")
                    if (!pk_id.isNullOrEmpty()) {
                        (chatAdapter.context as BaseActivity).startRouterWithObj("/team/PKActDetailActivity", pk_id)
                    }
                }
                7, 12, 15 -> {
                    val team_id: String? = JsonUtils.getString(item.paramsStr, "team_id")
                    val activity_id = JsonUtils.getString(item.paramsStr, "activity_id")
                    val activity_type = JsonUtils.getString(item.paramsStr, "activity_type")
                    val link_path = JsonUtils.getString(item.paramsStr, "link_path")
                    val web = Web();
                    web.setTitle("");
                    val token: String? = EpkApp.get().authAccount!!.token;
                    if (link_path.isNullOrEmpty()) {
                        web.setUrl("https://www.sportsapp.example/uniapp/#/rank/personal/index" + "?token=" + token + "&ks_id=" + EpkApp.get().authAccount!!.ksid + "&team_id=" + team_id + "&activity_type=" + activity_type + "&activity_id=" + activity_id);
                    } else if (isAppWebUrl(link_path)) {
                        web.setUrl("$link_path&token=$token&ks_id=" + EpkApp.get().authAccount!!.ksid + "&team_id=" + team_id);
                    } else {
                        web.setUrl("$link_path&ks_id=" + EpkApp.get().authAccount!!.ksid + "&team_id=" + team_id);
                    }
                    chatAdapter.context.startActivity(Intent(chatAdapter.context, ThousandGroupWebViewActivity::class.java).putExtra("str", JSON.toJSONString(web)));
                }
                8 -> {
                    val team_id = JsonUtils.getString(item.paramsStr, "team_id")
                    chatAdapter.context.startActivity(Intent(chatAdapter.context, TeamNewsActivity::class.java).putExtra("team_id", team_id))
                }
                9 -> {
                    val team_id = JsonUtils.getString(item.paramsStr, "team_id")
                    val mIntentMall = Intent()
                    mIntentMall.setClass(chatAdapter.context, com.fenvavo.epk.WebViewActivity::class.java)
                    mIntentMall.putExtra("url", "https://www.sportsapp.example/w/honor/index?team_id="
                            + team_id + "&token=" + EpkApp.get().authAccount!!.token + "&ks_id=" + EpkApp.get().authAccount!!.ksid)
                    chatAdapter.context.startActivity(mIntentMall)
                }
                10 -> {
                    val team_id = JsonUtils.getString(item.paramsStr, "team_id")
                    val mIntentMall = Intent()
                    mIntentMall.setClass(chatAdapter.context, com.fenvavo.epk.WebViewActivity::class.java)
                    mIntentMall.putExtra("url",
                            "https://www.sportsapp.example/h5_mall/#/mall/index/index?ks_id=" + EpkApp.get().authAccount!!.ksid
                                    + "&team_id=" + team_id +
                                    ("&token=" + EpkApp.get().authAccount!!.token))
                    chatAdapter.context.startActivity(mIntentMall)
                }
                11 -> {
                    val detail_id = JsonUtils.getString(item.paramsStr, "detailid")
                    chatAdapter.context.startActivity(Intent(chatAdapter.context, NewRunResultActivity::class.java)
                            .putExtra("recordMini", RecordMini(0, detail_id.toLong(), -1, "", EpkApp.get().authAccount!!.ksid, "1", "0")));
                }
                14 -> {
                    val team_id = JsonUtils.getString(item.paramsStr, "team_id")
                    val send_id = JsonUtils.getString(item.paramsStr, "send_id")
                    val mJsonObjText: JSONObject = ApiManager.getJsonObj("team.handleRunWithMsg");
                    mJsonObjText.put("team_id", team_id);
                    mJsonObjText.put("send_id", send_id)
                    ApiManager.getInstance().getNoData(mJsonObjText).subscribe(object : ProgressNetSubscriber<JSONObject?>(chatAdapter.context) {
                        override fun onNext(t: JSONObject?) {
                            super.onNext(t)
                            if (t != null) {
                                ToastUtils.show(t.getString("msg"));
                            }
                        }
                    })
                }
            }
        }
    }
}
