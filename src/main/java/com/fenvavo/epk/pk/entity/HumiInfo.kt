/*
 * Pairs a mutable, nullable track id with a mutable, nullable device string.
 */
package com.fenvavo.epk.pk.entity

data class HumiInfo(
    var trackId: String?,
    var device: String?
)
