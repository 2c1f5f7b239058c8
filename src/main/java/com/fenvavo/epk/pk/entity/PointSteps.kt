/*
 * Wraps a single step count in an immutable value.
 */
package com.fenvavo.epk.pk.entity

data class PointSteps(
    val steps:Int//步数
)
