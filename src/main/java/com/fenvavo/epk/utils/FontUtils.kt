package com.fenvavo.epk.utils

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.fenvavo.epk.R

/**
 * The DIN face of the run figures (distance, time, pace) and month headers.
 */
object FontUtils {

    private var din: Typeface? = null

    /** The app's DIN face (res/font/din_bold); the bold system face when it can't be loaded. */
    @JvmStatic
    fun getDINCond(context: Context?): Typeface {
        din?.let { return it }
        val face = try {
            context?.let { ResourcesCompat.getFont(it, R.font.din_bold) }
        } catch (e: Exception) {
            null
        } ?: Typeface.DEFAULT_BOLD
        if (context != null) din = face
        return face
    }

    @JvmStatic
    fun setDINCond(vararg views: TextView?) {
        for (view in views) {
            view?.typeface = getDINCond(view?.context)
        }
    }

    @JvmStatic
    fun setDINOT(view: TextView?) {
        view?.typeface = getDINCond(view?.context)
    }
}
