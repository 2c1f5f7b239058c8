package com.fenvavo.epk.utils

import android.os.Build

/**
 * Which maker's system the phone runs, for the maker-specific update and permission paths.
 */
object RomCheckUtils {

    private fun isBrand(name: String) =
        Build.MANUFACTURER.equals(name, ignoreCase = true) || Build.BRAND.equals(name, ignoreCase = true)

    @JvmStatic
    fun isHonor(): Boolean = isBrand("HONOR")

    @JvmStatic
    fun isVivoRom(): Boolean = isBrand("vivo")

    @JvmStatic
    fun isMiuiRom(): Boolean = isBrand("Xiaomi") || isBrand("Redmi")
}
