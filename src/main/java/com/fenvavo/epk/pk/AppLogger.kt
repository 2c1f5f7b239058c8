package com.fenvavo.epk.pk

import android.util.Log

/**
 * The app's logger: each line goes to logcat and, once EpkApp has set a print listener, to that
 * listener (the file log of pk.utils.Logger) with the caller's stack element.
 */
object AppLogger {

    private const val TAG = "EPK"

    private var listener: ((Int, String?, String?, Throwable?, StackTraceElement?) -> Unit)? = null

    /** How many frames of the stack are searched for the caller. */
    private var stackDepth = 10

    @JvmStatic
    fun setOnPrintListener(listener: (Int, String?, String?, Throwable?, StackTraceElement?) -> Unit, stackDepth: Int) {
        this.listener = listener
        this.stackDepth = stackDepth
    }

    /** Stops handing lines to the listener; logcat output goes on. */
    @JvmStatic
    fun close() {
        listener = null
    }

    @JvmStatic
    fun d(msg: Any?) = print(Log.DEBUG, null, msg, null)

    @JvmStatic
    fun d(tag: String?, msg: Any?) = print(Log.DEBUG, tag, msg, null)

    @JvmStatic
    fun i(msg: Any?) = print(Log.INFO, null, msg, null)

    @JvmStatic
    fun i(tag: String?, msg: Any?) = print(Log.INFO, tag, msg, null)

    @JvmStatic
    fun e(msg: Any?) = print(Log.ERROR, null, msg, null)

    @JvmStatic
    fun e(tag: String?, msg: Any?) = print(Log.ERROR, tag, msg, null)

    /** Lines that belong in the run log whatever the build: level WARN, as the file log's "LOGGER". */
    @JvmStatic
    fun logger(msg: Any?) = print(Log.WARN, null, msg, null)

    @JvmStatic
    fun logger(msg: String?, t: Throwable?) = print(Log.WARN, null, msg, t)

    @JvmStatic
    fun logger(tag: String?, msg: Any?) = print(Log.WARN, tag, msg, null)

    @JvmStatic
    fun logger(tag: String?, msg: Any?, t: Throwable?) = print(Log.WARN, tag, msg, t)

    /** "Class.method(File:line)" of a stack element; "" for none. */
    @JvmStatic
    fun traceElementToString(e: StackTraceElement?): String {
        if (e == null) return ""
        val className = e.className.substringAfterLast('.')
        return "$className.${e.methodName}(${e.fileName}:${e.lineNumber})"
    }

    /** The throwable with its stack trace, as text. */
    @JvmStatic
    fun throwableMsg(t: Throwable?): String {
        if (t == null) return ""
        return Log.getStackTraceString(t)
    }

    private fun print(priority: Int, tag: String?, msg: Any?, t: Throwable?) {
        val throwable = t ?: msg as? Throwable
        val text = if (msg is Throwable) msg.toString() else msg?.toString()
        val element = caller()
        val logTag = tag ?: element?.className?.substringAfterLast('.') ?: TAG
        Log.println(priority, logTag, if (throwable != null && t != null) "$text\n${throwableMsg(throwable)}" else text ?: "null")
        listener?.invoke(priority, tag, text, throwable, element)
    }

    private fun caller(): StackTraceElement? {
        val frames = Thread.currentThread().stackTrace.take(stackDepth)
        val last = frames.indexOfLast { it.className == AppLogger::class.java.name }
        return if (last < 0) null else frames.getOrNull(last + 1)
    }
}
