/*
 * One match entry held as strings: ids, title, avatar, team name, sign-up and start/end times,
 * type and counts.
 */
package com.fenvavo.epk.bean

data  class MyMatchInfo (val matchid:String,
                         val title:String,
                         val avatar: String,
                         val  teamid:String,
                         val  name: String,
                         var  top  :String,
                         val  sign_up_end:String,
                         val  start: String,
                         val  end:String,
                         val  type :String,
                         val  group_nums: String,
                         val  member_nums: String?)
