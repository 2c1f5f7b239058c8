/*
 * Holds one member entry; the choice flag is mutable and defaults to false.
 */
package com.fenvavo.epk.bean

data class GatherMemberItemBean(var ks_id:String,var nickname:String,var level:Int,var avatar:String,var isChoice:Boolean =false,var member_type:Int)
