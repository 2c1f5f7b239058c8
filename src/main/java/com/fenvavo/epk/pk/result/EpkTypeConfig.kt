/*
 * Keeps string codes in separate arrays, one array per activity group, as @JvmStatic vars so Java
 * code reads them as static fields; because each is a var, any caller can swap an array and every
 * reader in the process then sees the new one.
 */
package com.fenvavo.epk.pk.result

//各运动类型对应的编号
object EpkTypeConfig {
@JvmStatic var sharpixelStr = ""
@JvmStatic var huwai =
    arrayOf("901", "401", "903", "501", "801", "701", "601", "1", "9", "1001", "1101")//户外跑类型

@JvmStatic var shinei =
    arrayOf("902", "402", "904", "502", "3", "802", "702", "602", "6", "2", "10", "1002", "1102")//室内跑类型

@JvmStatic var yueYe =
    arrayOf("908", "906", "503", "803", "7", "403", "605", "11", "1105")//越野类型

@JvmStatic var tubu =
    arrayOf("909", "907", "504", "804", "603", "4", "404", "12", "1004", "1103")//徒步类型

@JvmStatic var qixing =
    arrayOf("910", "905", "505", "805", "604", "5", "405", "13", "1005", "1104")//骑行类型
@JvmStatic var epkType = arrayOf("1", "2", "3", "4", "5", "6", "7", "8")
}
