package com.fenvavo.epk.utils

import com.fenvavo.epk.bean.Team

/**
 * Wraps one Team in a read-only property fixed at construction.
 */
class TeamHolder(val team: Team)
