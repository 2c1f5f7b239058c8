package com.fenvavo.epk.utils

import android.app.Activity
import java.util.Stack

/**
 * The app's stack of open activities: BaseActivity adds each one when it is created and removes it
 * when it is destroyed, so screens can close others (or all but one) and ask which is on top.
 */
class AppManager private constructor() {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    fun getActivityStack(): Stack<Activity> = activityStack

    fun isActivityStackEmpty(): Boolean = activityStack.isEmpty()

    /** The activity added last, or null when none is open. */
    fun currentActivity(): Activity? = if (activityStack.isEmpty()) null else activityStack.lastElement()

    /** Finishes the activity added last. */
    fun finishActivity() {
        currentActivity()?.let { finishActivity(it) }
    }

    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            activityStack.remove(activity)
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    /** Finishes every open activity of that class. */
    fun finishActivity(cls: Class<*>) {
        for (activity in ArrayList(activityStack)) {
            if (activity.javaClass == cls) {
                finishActivity(activity)
            }
        }
    }

    /** Finishes every open activity whose class is not cls. */
    fun finishAllActivityExcept(cls: Class<*>) {
        for (activity in ArrayList(activityStack)) {
            if (activity.javaClass != cls) {
                finishActivity(activity)
            }
        }
    }

    /** Closes every open screen. */
    fun exitApp() {
        for (activity in ArrayList(activityStack)) {
            finishActivity(activity)
        }
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getAppManager(): AppManager = instance

        val appManager: AppManager
            @JvmName("appManager") get() = instance
    }
}
