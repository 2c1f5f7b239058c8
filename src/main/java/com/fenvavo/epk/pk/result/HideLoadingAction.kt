/*
 * Hides the stored fragment's loading indicator and ignores the invoke argument.
 */
package com.fenvavo.epk.pk.result

internal class HideLoadingAction(
    private val fragment: ResultDataFragment
) : (ResultDataFragment) -> Unit {
    override fun invoke(it: ResultDataFragment) {
        fragment.hideLoading()
    }
}
