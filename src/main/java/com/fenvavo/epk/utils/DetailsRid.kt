/*
 * A mutable pair of a string detailsId and a Long rid, with no behavior of its own.
 */
package com.fenvavo.epk.utils

class DetailsRid(var detailsId:String,var rid:Long){


}
