/*
 * Draws the picture clipped to a circle centred in the content area, with an optional filled disc
 * under it and a stroked ring on top. init reads the attributes once, and each civ_ border
 * attribute falls back to its unprefixed twin before the default. Each onDraw recomputes the
 * geometry from the current size and padding, so nothing has to be reset when the view is resized.
 */
package com.fenvavo.epk.viewCustom.glide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.fenvavo.epk.R

/**
 * An ImageView showing its picture in a circle (avatars), with an optional fill behind it and a
 * border ring: civ_border_width / civ_border_color (or border_width / border_color),
 * civ_fill_color, civ_border_overlay (the ring drawn over the picture instead of around it).
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var borderWidth = 0
    private var borderColor = Color.BLACK
    private var fillColor = Color.TRANSPARENT
    private var borderOverlay = false

    private val clipPath = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0)
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width,
            a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0))
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color,
            a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK))
        fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT)
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = (paddingLeft + width - paddingRight) / 2f
        val cy = (paddingTop + height - paddingBottom) / 2f
        // The outer radius is half the shorter content side: 100 by 80 with no padding gives 40.
        val outer = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f
        // A view with no content area draws nothing at all, not even the picture.
        if (outer <= 0) return
        // With the ring drawn around the picture, the picture shrinks by borderWidth: outer 40 and
        // border 4 give 36. With overlay on, it stays at 40 and the ring covers its edge.
        val picture = if (borderOverlay || borderWidth == 0) outer else outer - borderWidth
        if (fillColor != Color.TRANSPARENT) {
            fillPaint.color = fillColor
            canvas.drawCircle(cx, cy, picture, fillPaint)
        }
        clipPath.reset()
        clipPath.addCircle(cx, cy, picture, Path.Direction.CW)
        // Saving and restoring undoes the clip, so the ring drawn after it is not cut to the
        // picture circle.
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
        if (borderWidth > 0) {
            borderPaint.color = borderColor
            borderPaint.strokeWidth = borderWidth.toFloat()
            // A stroke is centred on its path, so the radius outer - borderWidth / 2 keeps the
            // ring inside outer: 40 - 2 = 38, with the ring spanning 36 to 40.
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint)
        }
    }
}
