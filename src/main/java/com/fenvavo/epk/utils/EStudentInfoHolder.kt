package com.fenvavo.epk.utils

import com.fenvavo.epk.entity.EStudentInfo

/**
 * Wraps one EStudentInfo reference that holders can reassign after construction.
 */
class EStudentInfoHolder(var eStudentInfo: EStudentInfo)
