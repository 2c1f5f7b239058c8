/*
 * Holds a single detailid Long, which defaults to 0 when omitted.
 */
package com.fenvavo.epk.pk.entity

data class HumiInfoDetailid(val detailid:Long = 0){

}
