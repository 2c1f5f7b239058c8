/*
 * Counts ticks from a HandlerCountDownTimer built with 1000 and reports each tick, plus every
 * fifth tick, to the callback. onStop cancels and discards the timer, so a later onStart on the
 * same instance starts nothing.
 */
package com.fenvavo.epk.pk.run

import com.fenvavo.epk.pk.run.newrun.RunEngine
import com.fenvavo.epk.utils.HandlerCountDownTimer

/**
 * 运动计时器
 */
class RunningTimer(private val callBack: TimerCallback) : RunEngine() {


    //////////计时统计

    private var tickCount: Long = 0

    private var fiveTickCount: Long = 0

    /**
     * 是否激活数据
     */
    private var active = true


    private var timer:HandlerCountDownTimer?=HandlerCountDownTimer(1000)

    override fun onStart() {
        timer?.start(object :HandlerCountDownTimer.CountDownListener{
            override fun onStart() {


            }
            override fun onTick(millisUntilFinished: Int) {
                // Ticks that arrive after onStop are ignored.
                if (!active) {
                    return
                }
                tickCount++
                callBack.onTimeTick(tickCount)
                // Example: at ticks 5 and 10, on5TimeAction receives 1 and then 2.
                if (0L == tickCount % 5) {
                    fiveTickCount++
                    callBack.on5TimeAction(fiveTickCount)
                }
            }
            override fun onFinish() {

            }
        })

    }

    override fun onStop() {
        timer?.cancel()
        timer = null
        active = false
    }

    interface TimerCallback {

        fun onTimeTick(time: Long)

        fun on5TimeAction(time: Long)
    }


}
