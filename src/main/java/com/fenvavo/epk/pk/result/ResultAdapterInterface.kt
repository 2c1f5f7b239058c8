/*
 * Abstract fragment pager adapter whose subclasses must also implement photo and share actions;
 * both constructors forward to FragmentPagerAdapter.
 */
package com.fenvavo.epk.pk.result

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

abstract class ResultAdapterInterface : FragmentPagerAdapter {
    constructor(fm: FragmentManager) : super(fm)
    constructor(fm: FragmentManager, behavior: Int) : super(fm, behavior)

    abstract fun onPhoto()
    abstract fun onShare()
}
