/*
 * An empty class with no data; only its type tells instances apart.
 */
package com.fenvavo.epk.utils

class PkEditedEvent {
}
