/*
 * Declares a memberless class whose instances carry no data or behavior.
 */
package com.fenvavo.epk.utils

class DeleteTeamRequest
