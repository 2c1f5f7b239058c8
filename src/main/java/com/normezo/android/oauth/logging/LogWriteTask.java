/*
 * Appends one timestamped message to the FileLogger's file; it runs on the logger's executor.
 */
package com.normezo.android.oauth.logging;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class LogWriteTask implements Runnable{
  final String message;
  final FileLogger logger;

  LogWriteTask(FileLogger fileLogger, String msg){
    logger = fileLogger;
    message = msg;
  }

  @Override public void run() {
    BufferedWriter bufferedWriter = null;

    try {
      // The true flag opens the file in append mode, keeping earlier lines.
      bufferedWriter = new BufferedWriter(new FileWriter(logger.logFile, true));

      // Two-digit year, month and day, then 24-hour time and a space; Locale.US keeps the digits
      // ASCII.
      SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss ", Locale.US);
      bufferedWriter.write(sdf.format(new Date()) + message + "\n");
    } catch (IOException e) {
      // A write failure is only logged to logcat, and the message is lost.
      Log.e("AuraLog", e.getMessage(), e);
    } finally {
      if (bufferedWriter != null) {
        try {
          bufferedWriter.close();
        } catch (IOException e) {
          // pass
        }
      }
    }
  }
}
