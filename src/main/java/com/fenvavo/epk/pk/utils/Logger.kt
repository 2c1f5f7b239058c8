/*
 * Formats log lines with a timestamp, level and caller location, buffers them in memory and
 * appends the buffer to one file. A single lazy instance is used, and the background trim takes
 * the same lock as its synchronized methods, so appends and trimming do not overlap. initLogger
 * must set the file first; until then, flushes leave the text buffered. When the file already
 * exceeds the size limit at init, a pool task rewrites it, keeping its later half.
 */
package com.fenvavo.epk.pk.utils

import android.annotation.SuppressLint
import android.util.Log

import com.blankj.utilcode.util.FileUtils
import com.fenvavo.epk.pk.AppLogger

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.LineNumberReader
import java.text.SimpleDateFormat
import java.util.Date

class Logger private constructor() {

    /**
     * Uses the trace element plus the tag as the location, falling back to "UnKnown" when both are
     * null. It then appends the throwable's text on a new line and buffers "time LEVEL  location
     * message".
     */
    fun print(level: Int, tag: String?, message: String?, t: Throwable?, e: StackTraceElement?) {
        val timeStamp: String = timestamp()
        val callerLocation: String?
        callerLocation =
                if (tag != null) AppLogger.traceElementToString(e) + " " + tag
                else if (e != null) AppLogger.traceElementToString(e)
                else "UnKnown"
        val msg = if (t != null) message + "\n" + AppLogger.throwableMsg(t) else message

        bufferLog("$timeStamp ${levelName(level)}  $callerLocation $msg")
    }

    /**
     * Only DEBUG, INFO and ERROR from android.util.Log get their own name; any other level, such
     * as WARN, is labelled LOGGER.
     */
    private fun levelName(level: Int): String {
        when (level) {
            Log.DEBUG -> return "DEBUG"
            Log.INFO -> return "INFO"
            Log.ERROR -> return "ERROR"
            else -> return "LOGGER"

        }
    }

    // 缓冲日志数据
    @Synchronized
    private fun bufferLog(msg: String) {
        try {
            stringBuilder.append(msg).append('\n')
            // 两个条件满足之一才写入
            if (!flag && System.currentTimeMillis() - lastWriteTime < (10 * 12 * 1000)) {
                // Returns early while flag is false and the last flush was under 120000 ms ago.
                // Because lastWriteTime starts at 0, the first line flushes at once, and if
                // appending throws, the buffer is still flushed.
                return
            }
        } catch (ex: Throwable) {
            AppLogger.throwableMsg(ex)
        }
        write()
    }

    @Synchronized
    fun write() {
        // The time is reset even when nothing is written, which restarts the two-minute window.
        lastWriteTime = System.currentTimeMillis()
        if (stringBuilder.isNotEmpty()) {
            // 存储日志数据
            var os: FileOutputStream? = null
            try {
                if (logFile != null && !cleaning) {
                    os = FileOutputStream(logFile!!, true)
                    val logData = stringBuilder.toString()
                            .toByteArray()
                    os.write(logData)
                    // The buffer is replaced only after a successful append, so its text is kept
                    // when logFile is null, cleaning is set or the write throws.
                    stringBuilder = StringBuilder()
                }
                StreamUtils.closeIO(os)
            } catch (e: Exception) {
                AppLogger.throwableMsg(e)
                StreamUtils.closeIO(os)
            }
        }
    }

    companion object {
        private var logFile: File? = null
        private var maxFileSize = 1000_000
        private var stringBuilder = StringBuilder()
        private var lastWriteTime = 0L
        private var cleaning = false
        /**
         * When true, every buffered line is flushed immediately instead of waiting for the
         * interval.
         */
        var flag = false
        val instance: Logger by lazy {
            Logger()
        }

        /**
         * Holds the instance lock, the same monitor as write and bufferLog, so no buffered text is
         * appended while the file is rewritten.
         */
        private fun cleanLogFile() {
            synchronized(instance) {
                cleaning = true
                clean(logFile!!)
                cleaning = false
            }
        }

        fun clean(file: File) {
            AppLogger.d("智能清理 start：" + file.length())
            var fileReader: FileReader? = null
            var lineNumberReader: LineNumberReader? = null
            var writer: FileWriter? = null
            var bw: BufferedWriter? = null
            try {
                val sb = StringBuilder()
                if (file.isFile && file.exists()) {
                    fileReader = FileReader(file)
                    try {
                        lineNumberReader = LineNumberReader(FileReader(file))
                        // Skipping the whole length makes LineNumberReader count every line
                        // terminator it passes.
                        lineNumberReader.skip(file.length())
                        val total = lineNumberReader.lineNumber
                        AppLogger.d(total)
                        // 统计行数后从头重新读取
                        StreamUtils.closeIO(lineNumberReader)
                        lineNumberReader = LineNumberReader(FileReader(file))
                        var current = 0

                        while (true) {
                            val text = lineNumberReader.readLine() ?: break
                            current++
                            if (current > total / 2) {
                                sb.append(text)
                                sb.append('\n')
                            }
                        }
                        StreamUtils.closeIO(lineNumberReader)
                        StreamUtils.closeIO(fileReader)
                    } catch (e: Exception) {
                        AppLogger.d("读取文件内容出错")
                        AppLogger.throwableMsg(e)
                        StreamUtils.closeIO(fileReader)
                        StreamUtils.closeIO(lineNumberReader)
                        AppLogger.d("智能清理 end：" + file.length())
                        fileReader = null
                        lineNumberReader = null
                    }
                    try {
                        // FileWriter without append truncates the file before the kept lines are
                        // written.
                        writer = FileWriter(file)
                        bw = BufferedWriter(writer)
                        bw!!.write(sb.toString())
                        writer!!.flush()
                        StreamUtils.closeIO(bw)
                        StreamUtils.closeIO(writer)
                    } catch (e: IOException) {
                        AppLogger.d("读取文件内容出错")
                        AppLogger.throwableMsg(e)
                        StreamUtils.closeIO(writer)
                        StreamUtils.closeIO(bw)
                        AppLogger.d("智能清理 end：" + file.length())
                    }
                }
            } catch (e: Throwable) {
                StreamUtils.closeIO(fileReader)
                StreamUtils.closeIO(lineNumberReader)
                StreamUtils.closeIO(writer)
                StreamUtils.closeIO(bw)
            }
            AppLogger.d("智能清理 end：" + file.length())
        }

        @SuppressLint("SimpleDateFormat")
        private fun timestamp(): String {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())
        }

        val absolutePath: String
            get() = logFile!!.absolutePath

        fun initLogger(
                filePath: String,
                fileSize: Int
        ) {
            // createOrExistsFile creates the file and any missing parent directories if absent.
            logFile = File(filePath)
            logFile!!.parentFile
            FileUtils.createOrExistsFile(logFile)
            maxFileSize = fileSize
            logFile = File(filePath)
            Log.e("TAG", filePath)

            logFile?.let {
                if (it.exists()) {
                    if (it.isFile) {
                        // Only an existing file longer than maxFileSize is trimmed, and the trim
                        // runs on the thread pool, so initialization does not wait for it.
                        if (it.length() > maxFileSize)
                            ThreadPoolManager.getInstance()
                                .execute(Runnable { cleanLogFile() })
                    }
                }
            }
        }
    }
}
