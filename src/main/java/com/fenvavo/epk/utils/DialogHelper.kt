package com.fenvavo.epk.utils

/** The avatar picker's popups are shown by PopupUtils. */
typealias DialogHelper = PopupUtils
