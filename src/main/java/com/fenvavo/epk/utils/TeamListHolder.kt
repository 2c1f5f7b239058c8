/*
 * Holds one immutable list of Team objects and nothing else.
 */
package com.fenvavo.epk.utils

import com.fenvavo.epk.bean.Team

class TeamListHolder(val team: List<Team>) {

}
