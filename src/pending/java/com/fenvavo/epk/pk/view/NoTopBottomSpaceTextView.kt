package com.fenvavo.epk.pk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text view as tall as its glyphs: the font's space above and below the text is cut,
 * so large figures (distance, pace) sit flush with the views around them.
 */
class NoTopBottomSpaceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val bounds = Rect()

    init {
        includeFontPadding = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val content = text.toString()
        if (content.isEmpty()) return
        paint.getTextBounds(content, 0, content.length, bounds)
        setMeasuredDimension(measuredWidth, bounds.height() + paddingTop + paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        val content = text.toString()
        paint.color = currentTextColor
        paint.getTextBounds(content, 0, content.length, bounds)
        canvas.drawText(content, (paddingLeft - bounds.left).toFloat(), (paddingTop - bounds.top).toFloat(), paint)
    }
}
