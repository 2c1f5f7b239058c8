package com.fenvavo.epk.view

/** The watermark screen's pager is NoScrollViewPager. */
typealias CustomScrollViewPager = com.fenvavo.epk.viewCustom.NoScrollViewPager
