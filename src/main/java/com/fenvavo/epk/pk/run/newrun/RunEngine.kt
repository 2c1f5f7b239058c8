/*
 * Base contract for engines: subclasses begin work in onStart and release it in onStop.
 */
package com.fenvavo.epk.pk.run.newrun

abstract class RunEngine  {
    abstract fun onStart()
    abstract fun onStop()
}
