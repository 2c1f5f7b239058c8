/*
 * Holds one immutable String id and nothing else.
 */
package com.fenvavo.epk.utils

class TeamMemberRemovedEvent(val id: String) {
}
