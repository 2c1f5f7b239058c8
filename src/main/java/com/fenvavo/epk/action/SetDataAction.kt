/*
 * Calls setData on the constructor's fragment and ignores the argument passed to invoke.
 */
package com.fenvavo.epk.action

class SetDataAction(private val fragment: ShareFragment) : Function1<ShareFragment, Unit> {
    override fun invoke(it: ShareFragment) {
        fragment.setData()
    }
}
