package com.fenvavo.epk.newchat.widget

/** The round image view of the chat screens is the app's round image view. */
typealias CircleImageView = com.fenvavo.epk.viewCustom.glide.CircleImageView
