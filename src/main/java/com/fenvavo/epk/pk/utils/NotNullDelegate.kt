/*
 * Property delegate that takes one non-null assignment and throws IllegalStateException on a read
 * before it or on a second assignment.
 */
package com.fenvavo.epk.pk.utils

import kotlin.reflect.KProperty

class NotNullDelegate<T> {
    private var value: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: throw IllegalStateException("${property.name} not initialized")
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (this.value != null) throw IllegalStateException("${property.name} already initialized")
        this.value = value
    }
}
