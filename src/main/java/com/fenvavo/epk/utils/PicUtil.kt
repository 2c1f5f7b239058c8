package com.fenvavo.epk.utils

import android.content.Context

/** The avatar picker under the name the group editor uses, with its callback under that name too. */
class PicUtil(context: Context, type: String) : AvatarPicker(context, type) {
    interface AvatarCallback : AvatarPicker.AvatarCallback
}
