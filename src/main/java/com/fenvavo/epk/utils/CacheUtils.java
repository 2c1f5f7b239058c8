/*
 * Measures and clears the app's cache storage in three places: the internal cache directory, the
 * external cache directory when external storage is mounted, and a "download" folder at the
 * external storage root when it exists as a directory. getTotalCacheSize sums those places with
 * getFolderSize and turns the total into text with getFormatSize. clearAllCache removes the same
 * places through deleteRecursive. judeDirExists guards the download folder in both paths, so the
 * size shown and the space cleared cover the same set.
 */
package com.fenvavo.epk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    /**
     * 递归删除一个目录下的所有文件以及子目录
     *
     * @param dir 需要删除的目录
     * @return true代表删除成功 false代表失败
     */
    private static boolean deleteRecursive(File dir) {
        // Children are removed depth-first before the directory itself, because File.delete only
        // removes empty directories. The first child that fails stops the walk and returns false,
        // which leaves the later siblings in place. A plain file skips the loop and is deleted
        // directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    // 清除缓存
    public static void clearAllCache(Context context) {
        // 删除用户下的缓存目录
        deleteRecursive(context.getCacheDir());
        // 删除外部存储下的download目录
        if (judeDirExists(new File(Environment.getExternalStorageDirectory() + "/download/"))) {
            // The download directory itself is deleted along with its contents, not just emptied.
            deleteRecursive(new File(Environment.getExternalStorageDirectory() + "/download/"));
        }

        // Only a mounted external storage is touched, so the external cache directory is skipped
        // when the card is absent or read-only.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断扩展卡是否可用
            deleteRecursive(context.getExternalCacheDir());// 外部存储路径
        }
    }

    // 获取文件的大小
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // Subdirectories are summed recursively and plain files add their length. Any
            // exception is caught, and the size summed up to that point is returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    // 格式化单位
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and returns at the first unit where the value drops below 1,
        // rounded half-up to two places. For example, 1536 bytes is 1.5 KB and prints "1.50K".
        // Anything under 1024 bytes prints "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Sizes of 1024 GB and above fall through to terabytes.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    // 获取缓存大小
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());// 外部存储路径
        }
        if (judeDirExists(new File(Environment.getExternalStorageDirectory() + "/download/"))) {
            cacheSize += getFolderSize(new File(Environment.getExternalStorageDirectory() + "/download/"));
        }
        // The long total widens to double for formatting, e.g. 5242880 bytes gives "5.00M".
        return getFormatSize(cacheSize);
    }

    /*
     * 功能：判断文件目录是否存在
     */
    public static boolean judeDirExists(File filedir) {
        boolean isSucce = false;
        if (filedir.exists()) {
            if (filedir.isDirectory())
                isSucce = true;
        }
        return isSucce;
    }
}
