package com.fenvavo.epk.utils

import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.entity.EStudentInfo

/**
 * RxBus events of the chat, team and sign-in screens.
 */
object RxEvent {

    /** A member's info changed; the member lists replace their row for item.userid. */
    class RefreshTeamRefreshMember(val item: KSUserInfo)

    /** The user's teams changed; the team header shows team. */
    class RefreshTeamHeader(val team: ArrayList<Team>)

    /** New messages arrived in the chats whose ids strings holds. */
    class RefreshMessageGroup(val strings: Set<String>)

    /** All chats changed. */
    class RefreshMessageAll

    /** An e-study account came back from its sign-in page. */
    class EStudent(val eStudentInfo: EStudentInfo)
}
