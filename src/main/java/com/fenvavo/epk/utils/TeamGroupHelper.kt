package com.fenvavo.epk.utils

import com.fenvavo.epk.bean.Group
import com.fenvavo.epk.bean.InheritTeam
import com.fenvavo.epk.bean.Team

/**
 * The signed-in user's current team, and the checks that a PK group's name or sort number is
 * not taken yet.
 */
class TeamGroupHelper {

    private var cTeam: Team? = null

    fun setCTeam(team: Team?) {
        cTeam = team
    }

    /** Whether a group of groups already has that name. */
    fun checkGroupName(groups: List<Group>, name: String?): Boolean = groups.any { it.name == name }

    /** Whether a group of groups already has that sort number. */
    fun checkGroupSort(groups: List<Group>, sort: String?): Boolean = groups.any { it.sort == sort }

    /** Whether an inherited group already has that name. */
    fun checkGroupName1(groups: List<InheritTeam.GroupBean>, name: String?): Boolean = groups.any { it.group_name == name }
}
