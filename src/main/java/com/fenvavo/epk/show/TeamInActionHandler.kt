/*
 * Handles a team action by opening GroupDismissActivity with the team id when the team info type
 * is "4", and otherwise asking TeamInActivity to show its quit dialog.
 */
package com.fenvavo.epk.show

import android.content.Intent
import com.fenvavo.epk.team.GroupDismissActivity

/**
 * 根据跑团类型打开解散页面或调用 showQuitTeamDialog
 */
internal class TeamInActionHandler(private val activity: TeamInActivity) : Function1<Int, Unit> {
    override fun invoke(actionType: Int) {
        val teamInfo = activity.teamInfo
        // A null teamInfo or info gives a null type, which takes the quit-dialog branch.
        val type = teamInfo?.info?.type

        // 类型为 "4" 时打开解散跑团页面，否则调用 showQuitTeamDialog
        if (type == "4") {
            val intent = Intent(activity, GroupDismissActivity::class.java)
            intent.putExtra("team_id", activity.team_id)
            activity.startActivity(intent)
        } else {
            activity.showQuitTeamDialog()
        }
    }
}
