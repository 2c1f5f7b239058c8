/*
 * Immutable holder for one news item, with every field a string.
 */
package com.fenvavo.epk.bean

data class News(val type:String,
                val hint:String,
                val name:String,
                val avatar:String,
                val content:String,
                val time:String)
