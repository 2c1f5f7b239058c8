package com.fenvavo.epk.newchat.adapter

import android.view.Gravity
import android.view.View

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.fenvavo.epk.newchat.db.MessageItem
import com.fenvavo.epk.newchat.db.MessageItemRepository
import com.fenvavo.epk.newchat.db.SendUserBean
import com.fenvavo.epk.newchat.db.SendUserDao
import com.fenvavo.epk.utils.GlideUtils

import q.rorbin.badgeview.QBadgeView

class MessageListAdapter(var dbManager: MessageItemRepository, var userItemDbManager: SendUserDao) : BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.item_message, null) {
    override fun convert(holder: BaseViewHolder, item: MessageItem) {
        var userInfo: SendUserBean? = null;
        if (userAvatarMap.get(item.chatId) == null) {
            userInfo = userItemDbManager.getUserInfo(item.chatId.toLong())
            userAvatarMap.put(item.chatId, userInfo);
        } else {
            userInfo = userAvatarMap.get(item.chatId)
        }

        val unReadCount = dbManager.getUnReadCount(item.chatId)

        val viewBadge : View  = holder.getView(R.id.tvUnNum)
        val tag = viewBadge.tag
        val tvBadge : QBadgeView ;
        if(tag!=null){
            tvBadge=viewBadge.tag as QBadgeView
        }else{
            tvBadge =QBadgeView(context)
            tvBadge.setBadgeGravity(Gravity.TOP or Gravity.CENTER)
                    .setShowShadow(false)
                    .setExactMode(true)
                    .setBadgeTextSize(8f, true)
                    .setBadgePadding(2f, true)
            tvBadge.bindTarget(viewBadge)
            viewBadge.tag = tvBadge
        }
        if (unReadCount > 0) {
            if (userInfo!=null&&userInfo?.disturb == 1) {
                tvBadge.setBadgeNumber(-1)
            } else {
                tvBadge.setBadgeNumber(unReadCount.toInt())
            }
        } else {
            tvBadge.setBadgeNumber(0)
        }

        GlideUtils.get().team(context, userInfo?.avatar, holder.getView(R.id.ivHeader))
        holder.setText(R.id.tvType, userInfo?.nickname)
                .setText(R.id.tvFrom,
                        if (Math.abs(item.type) == 13) "[图片]" else item.message //图片
                )
                .setText(R.id.tvTime, //时间
                        TimeUtils.millis2String(item.millisecond, if (TimeUtils.isToday(item.millisecond)) "HH:mm" else "MM-dd")
                )
    }

    var userAvatarMap: MutableMap<String, SendUserBean?> = mutableMapOf();
}
