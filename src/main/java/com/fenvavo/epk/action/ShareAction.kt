/*
 * Hides the ShareActivity loading indicator, then calls onShare on the constructor's fragment; the
 * invoked argument is ignored.
 */
package com.fenvavo.epk.action

import com.fenvavo.epk.pkact.ShareActivity

class ShareAction(private val fragment: ShareFragment) : Function1<ShareFragment, Unit> {
    override fun invoke(it: ShareFragment) {
        (fragment.activity as ShareActivity).hideLoading()
        fragment.onShare()
    }
}
