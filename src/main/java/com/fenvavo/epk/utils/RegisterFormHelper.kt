package com.fenvavo.epk.utils

/** The sign-up forms' helper is the sign-in forms' one. */
typealias RegisterFormHelper = InputFormHelper
