/*
 * It has the same two mutable fields as DetailsRid but is a separate type with no behavior.
 */
package com.fenvavo.epk.utils

class DetailsRidRef(var detailsId:String,var rid:Long){

}
