/*
 * Carries a single read-only matchId string and has no other state or behavior.
 */
package com.fenvavo.epk.utils

class MatchIdHolder(val matchId: String)
