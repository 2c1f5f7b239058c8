/*
 * Has no fields or methods, so an instance can only convey something through its type.
 */
package com.fenvavo.epk.utils

class PhoneBoundEvent {
}
