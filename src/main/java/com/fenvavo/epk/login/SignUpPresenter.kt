package com.fenvavo.epk.login

/** The bind-phone screen's presenter is the sign-up one (smsGet). */
typealias SignUpPresenter = LoginPresenter
