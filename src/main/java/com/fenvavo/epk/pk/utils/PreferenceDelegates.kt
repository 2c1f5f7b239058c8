package com.fenvavo.epk.pk.utils

/** The record DAO's preference delegates are PreferenceFactory's. */
typealias PreferenceDelegates = PreferenceFactory
