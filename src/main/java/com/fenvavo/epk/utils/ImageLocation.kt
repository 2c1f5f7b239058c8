/*
 * A mutable holder of two integer positions, groupPost and childPos, plus an image string.
 */
package com.fenvavo.epk.utils

class ImageLocation(var groupPost:Int,var childPos:Int,var img:String){
}
