/*
 * Appends log messages to a text file in the app's external files directory without blocking the
 * caller. On every call, log rechecks the write permission and the storage state. When both allow
 * writing, it queues a LogWriteTask on a single-thread executor, so messages are written one at a
 * time in call order. When storage is unavailable the message is dropped.
 */
package com.normezo.android.oauth.logging;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogger {

  public File logDir = null;
  // the actually file basing on the `logDir`
  File logFile = null;

  private ExecutorService executor;

  private boolean writable;

  private Context context;

  public FileLogger(Context context){
    this.context = context;
    if (checkStorage()) {
      executor = Executors.newSingleThreadExecutor();
    }
  }

  private boolean checkStorage() {
    int perm = context.getPackageManager().checkPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());
    if (perm == PackageManager.PERMISSION_GRANTED) {
      Log.d("AuraLog", "write granted");
      try {
        logDir = context.getExternalFilesDir(null);
        logFile = new File(logDir, "hm_pan.txt");
        writable = true;
        // logFile and writable are set before this check, so they can be set even when the method
        // returns false.
        if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {
          return true;
        }
      }catch (Exception e) {
      }
    }
    Log.d("AuraLog", "write NO granted");
    return false;
  }

  public void log(String msg) {
    if (checkStorage()){
      // storage may become available only after construction
      if (executor == null) {
        executor = Executors.newSingleThreadExecutor();
      }
      executor.execute(new LogWriteTask(this, msg));
    }

  }

}
