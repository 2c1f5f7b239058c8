package com.fenvavo.epk.utils

import android.text.InputFilter

/**
 * Limits an input to max characters.
 */
class MaxLengthInputFilter(max: Int) : InputFilter.LengthFilter(max)
