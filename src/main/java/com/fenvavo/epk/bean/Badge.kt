/*
 * Data holder for three hint flags and a list of refused team messages.
 */
package com.fenvavo.epk.bean

import java.util.ArrayList

data class Badge(

    val msg_hint: Boolean,
    val pk_hint: Boolean,
    val weekly_hint: Boolean,  val refuse_list: ArrayList<TeamMessagebean>
)
