/*
 * Mutable holder for a team's id and name, start and end strings, and an integer type that
 * defaults to 0.
 */
package com.fenvavo.epk.bean

class MatchAllBean {

    var end: String? = null
    var start: String? = null
    var team_id: String? = null
    var team_name: String? = null
    var type = 0

}
