/*
 * Draws a location marker on an osmdroid map as a solid dot with two translucent rings that grow
 * and fade on a repeating 2-second cycle. The animator starts at construction and redraws the map
 * on every frame. Position fixes arrive only after enableMyLocation registers this overlay with
 * the provider; each fix is stored and also triggers a redraw. Until the first fix arrives, draw
 * paints nothing. onDetach stops both the animation and the provider.
 */
package com.fenvavo.epk.pk.running

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.location.Location
import android.view.animation.LinearInterpolator
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay

/**
 * 自定义脉冲定位蓝点 Overlay
 * 使用普通 Canvas 绘制圆点 + 扩散波纹动画
 * 位置数据通过 LocationProvider 回调接收
 */
class PulseLocationOverlay(
    private val locationProvider: IMyLocationProvider,
    private val mapView: MapView
) : Overlay(), IMyLocationConsumer {

    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF409EFF.toInt()
        style = Paint.Style.FILL
    }

    private val pulsePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF409EFF.toInt()
        style = Paint.Style.FILL
        alpha = 100
    }

    /**
     * The 8 dp dot radius is converted to pixels, so with a density of 3 it is 24 px; both ring
     * sizes are multiples of it.
     */
    private val baseRadius = 8f * mapView.context.resources.displayMetrics.density
    private var outerRadius = baseRadius
    private var outerAlpha = 100
    private var innerRadius = baseRadius
    private var innerAlpha: Int = 100

    private var pulseAnimator: ValueAnimator? = null
    private var lastLocation: GeoPoint? = null

    init {
        startPulse()
    }

    private fun startPulse() {
        pulseAnimator?.cancel()
        // At frac 0.5 the outer ring has radius 2.6×base and alpha 60. The inner progress is
        // (0.5−0.3)/0.7 ≈ 0.29, which gives radius ≈ 1.81×base and alpha ≈ 55. For frac below 0.3
        // the inner ring stays at 1.1×base with alpha 60.
        pulseAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                val frac = anim.animatedValue as Float

                // 外层波纹
                outerRadius = baseRadius * 1.2f + baseRadius * 2.8f * frac
                outerAlpha = (80f * (1f - frac * frac)).toInt()

                // 内层波纹，延后 0.3 开始扩散
                val innerProgress = ((frac - 0.3f) / 0.7f).coerceAtLeast(0f).coerceAtMost(1f)
                innerRadius = baseRadius * 1.1f + baseRadius * 2.5f * innerProgress
                innerAlpha = (60f * (1f - innerProgress * innerProgress)).toInt()

                mapView.invalidate()
            }
            start()
        }
    }

    fun disableMyLocation() {
        locationProvider.stopLocationProvider()
    }

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        // Skipping the shadow pass keeps each circle from being painted twice per frame.
        if (shadow) return

        lastLocation?.let { geoPoint ->
            val screenPoint = Point()
            // The point is projected again on every draw, so the marker follows panning and
            // zooming.
            mapView.projection.toPixels(geoPoint, screenPoint)

            // 绘制外层波纹
            if (outerAlpha > 0) {
                // Both rings share one paint, so its alpha has to be set before each circle. At
                // frac 1 the alpha reaches 0 and the ring is skipped.
                pulsePaint.alpha = outerAlpha
                canvas.drawCircle(
                    screenPoint.x.toFloat(),
                    screenPoint.y.toFloat(),
                    outerRadius,
                    pulsePaint
                )
            }

            // 绘制内层波纹
            if (innerAlpha > 0) {
                pulsePaint.alpha = innerAlpha
                canvas.drawCircle(
                    screenPoint.x.toFloat(),
                    screenPoint.y.toFloat(),
                    innerRadius,
                    pulsePaint
                )
            }

            // 绘制中心蓝点
            centerPaint.alpha = 255
            canvas.drawCircle(
                screenPoint.x.toFloat(),
                screenPoint.y.toFloat(),
                baseRadius,
                centerPaint
            )
        }
    }

    override fun onDetach(mapView: MapView?) {
        super.onDetach(mapView)
        // Cancelling stops the update listener from invalidating a map that no longer holds this
        // overlay.
        pulseAnimator?.cancel()
        pulseAnimator = null
        disableMyLocation()
    }

    fun enableMyLocation() {
        locationProvider.startLocationProvider(this)
    }

    override fun onLocationChanged(location: Location?, source: IMyLocationProvider?) {
        location?.let {
            // Only latitude and longitude are kept; a null fix leaves the last position unchanged.
            lastLocation = GeoPoint(it.latitude, it.longitude)
            mapView.invalidate()
        }
    }
}
