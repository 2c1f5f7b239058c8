/*
 * Holds one immutable KSUserInfo item and nothing else.
 */
package com.fenvavo.epk.utils

import com.fenvavo.epk.bean.KSUserInfo

class UserInfoHolder(val item: KSUserInfo) {

}
