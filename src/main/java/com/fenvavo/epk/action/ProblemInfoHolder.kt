/*
 * Holds one nullable, mutable, top-level ProblemInfo that any caller can read or replace.
 */
@file:JvmName("ProblemInfoHolder")

package com.fenvavo.epk.action

import com.fenvavo.epk.bean.ProblemInfo

var problemInfo: ProblemInfo? = null
