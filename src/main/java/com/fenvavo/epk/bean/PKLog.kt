/*
 * Holds one PK log entry between two groups; the nickname getters prefer a non-empty alias over
 * the stored value.
 */
package com.fenvavo.epk.bean

import android.text.TextUtils

data class PKLog(
    val id:String,
    val ks_id:String,
    val user_id:String?,
    val from_group_id:String?,
    val to_group_id:String?,
    val add_time:String,
    val type:String,
    val from_group_name:String?,
    val to_group_name:String?,
    val alias_a:String?,
    val alias_b:String?
){
    /**
     * Returns the assigned value, which starts empty, when alias_a is null or empty.
     */
    var nickname_a: String? = ""
        get() = alias_a?.takeUnless { TextUtils.isEmpty(it) } ?: field
    var nickname_b: String? = ""
        get() = alias_b?.takeUnless { TextUtils.isEmpty(it) } ?: field
}
