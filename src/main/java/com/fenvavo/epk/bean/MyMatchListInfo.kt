/*
 * Wraps a list of match entries; equality compares the list contents.
 */
package com.fenvavo.epk.bean

import java.util.ArrayList

data class MyMatchListInfo(val list: ArrayList<MyMatchInfo>)
