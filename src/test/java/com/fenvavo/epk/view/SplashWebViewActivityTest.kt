package com.fenvavo.epk.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import com.alibaba.fastjson.JSON
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Web
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * A tapped splash ad (SplashSecondActivity, ad types other than 4/5/6) opens its page under the
 * ad's title; a sticker on the watermark board scales and turns by its resize handle; a rounded
 * image view rounds the corners its layout attributes give.
 */
@RunWith(RobolectricTestRunner::class)
class SplashWebViewActivityTest {

    @Test
    fun tappedAdOpensItsPageUnderItsTitle() {
        val web = Web().also {
            it.title = "春季跑步节"
            it.url = "https://ads.example/spring"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashWebViewActivity::class.java)
            .putExtra("str", JSON.toJSONString(web))
        val activity = Robolectric.buildActivity(SplashWebViewActivity::class.java, intent).setup().get()

        assertEquals("春季跑步节", activity.title.toString())
        assertEquals("https://ads.example/spring", shadowOf(activity.webView).lastLoadedUrl)
    }

    /** A sticker 100 wide in the middle of a 400 board; its resize handle is its corner at (250, 250). */
    @Test
    fun draggingAStickersResizeHandleScalesAndTurnsIt() {
        val board = TextStickerView(RuntimeEnvironment.getApplication())
        board.layout(0, 0, 400, 400)
        board.addBitImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        val sticker = board.bank.values.first()
        fun drag(fromX: Float, fromY: Float, toX: Float, toY: Float) = listOf(MotionEvent.ACTION_DOWN to (fromX to fromY),
            MotionEvent.ACTION_MOVE to (toX to toY), MotionEvent.ACTION_UP to (toX to toY))
            .forEach { (action, at) -> board.onTouchEvent(MotionEvent.obtain(0, 0, action, at.first, at.second, 0)) }

        drag(250f, 250f, 200f, 300f)
        assertEquals(141.42f, sticker.dstRect.width(), 0.01f)
        assertEquals(45f, sticker.rotation, 0.01f)
        // The handle is now drawn at (200, 300), where the next drag takes it.
        drag(200f, 300f, 200f, 400f)
        assertEquals(282.84f, sticker.dstRect.width(), 0.01f)
        assertEquals(45f, sticker.rotation, 0.01f)
    }

    /** radius2 rounds every corner of the image; left_top_radius 0 keeps that one corner square. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRoundImageViewRoundsTheCornersItsAttributesGive() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.radius2, "20px").addAttribute(R.attr.left_top_radius, "0px").build()
        val view = AngleRoundImageView(RuntimeEnvironment.getApplication(), attrs)
        view.setImageDrawable(ColorDrawable(Color.RED))
        view.layout(0, 0, 100, 100)
        val image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(image))

        assertEquals(Color.RED, image.getPixel(0, 0))
        assertEquals(Color.TRANSPARENT, image.getPixel(99, 0))
        assertEquals(Color.TRANSPARENT, image.getPixel(99, 99))
        assertEquals(Color.TRANSPARENT, image.getPixel(0, 99))
        assertEquals(Color.RED, image.getPixel(50, 50))
    }
}
