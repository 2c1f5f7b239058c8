/*
 * Serializable record summary in which userId, visible and problem fall back to string defaults.
 */
package com.fenvavo.epk.pk.entity

import java.io.Serializable

data class RecordMini(val rid:Long, var deitalid:Long?, var cache: Int, var type: String,var userId:String = "",var visible:String = "1",var problem:String = "0") : Serializable
