package com.fenvavo.epk.utils

/**
 * Wraps a single mutable Boolean hint flag that must be supplied at construction.
 */
class HintHolder (var hint: Boolean)
