/*
 * Builds the right-side swipe menu for each row of a group member list, with a leader toggle item
 * and a removal item. The two Ref.BooleanRef flags are read each time a menu is created, so
 * changes the caller makes to them show up in menus built afterwards. Row positions are offset by
 * one against groupActivity.items because row 0 is a header. When manageLeader is set, the leader
 * item is added before the removal item, so removal is the second item; otherwise removal is the
 * only item.
 */
package com.fenvavo.epk.pkact

import android.graphics.Color
import android.view.ViewGroup
import com.blankj.utilcode.util.SizeUtils
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.net.ApiManager
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlin.jvm.internal.Ref
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator

class GroupMemberMenuCreator(private val manageLeader: Ref.BooleanRef, private val removeMember: Ref.BooleanRef, private val groupActivity: PKGroupDetailActivity) : SwipeMenuCreator {

    override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, position: Int) {
        if (!manageLeader.element && !removeMember.element) {
            return
        }
        // Position 0 is the header row
        if (position == 0) {
            return
        }
        // Adapter positions are shifted past the header, so position 3 reads items[2]; a position
        // greater than items.size would throw.
        val member = groupActivity.items[position - 1]
        // Without leader rights the current user cannot remove themselves
        if (removeMember.element && !manageLeader.element && member.ks_id == ApiManager.getInstance().getKsid()) {
            return
        }
        if (manageLeader.element) {
            // Only the exact string "1" counts as a current leader; any other value, including
            // null, gets the set-as-leader item instead.
            if (member.leaderSign == "1") {
                val item = SwipeMenuItem(groupActivity).also {
                    it.setBackgroundColor(Color.parseColor("#9966cc"))
                    it.text = "取消\n组长"
                    it.textSize = 14
                    it.setTextColor(Color.WHITE)
                    it.width = SizeUtils.dp2px(70f)
                    it.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                rightMenu?.addMenuItem(item)
            } else {
                val item = SwipeMenuItem(groupActivity).also {
                    it.setBackgroundColor(Color.parseColor("#9966cc"))
                    it.text = "设为\n组长"
                    it.textSize = 14
                    it.setTextColor(Color.WHITE)
                    it.width = SizeUtils.dp2px(70f)
                    it.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                rightMenu?.addMenuItem(item)
            }
        }

        // This point is reached only when at least one flag is true, so a removal item is added in
        // every menu that is not empty, even when only manageLeader is set.
        val item = SwipeMenuItem(groupActivity).also {
            it.setBackgroundColor(Color.parseColor("#e3e3e3"))
            it.text = "移除\n活动"
            it.textSize = 14
            it.setTextColor(Color.WHITE)
            it.width = SizeUtils.dp2px(70f)
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        rightMenu?.addMenuItem(item)
    }

}
