/*
 * Turns bitmaps into Base64 text, resolves image Uris to file paths, and scales bitmaps. The Uri
 * helpers work as a chain: getRealFilePath maps a file or content Uri to a path, BitmapFactory
 * decodes that path at full size, and getBase64FromBitmap compresses the result to JPEG before
 * encoding it. Every method is static and keeps no state.
 */
package com.fenvavo.epk.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.fenvavo.epk.EpkApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * bitmap相关的工具方法
 *
 */
public class BitmapUtils {
    /**
     * Bitmap转Base64字符串
     * @param bitmap       sources
     * @param quality      压缩率(range:0~100,0:小文件,100:高质量)
     * @param formatString 压缩后格式
     * @return Base64
     */
    public static String bitmap2Base64(Bitmap bitmap, int quality, Bitmap.CompressFormat formatString) {
        // A null bitmap returns null before any stream is created.
        if (bitmap == null) {
            return null;
        }
        String bitmap2BasR64 = null;
        // 扩容输出流
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG（不支持quality压缩）
            if (formatString == null) {
                // Falling back to JPEG means the quality argument takes effect whenever no format
                // is given.
                formatString = Bitmap.CompressFormat.JPEG;
            }
            bitmap.compress(formatString, quality, byteArrayOutputStream);
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // compressed bytes after close.
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT breaks the output into lines, unlike the single-line NO_WRAP string
            // built by getBase64FromBitmap.
            bitmap2BasR64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (byteArrayOutputStream != null){
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap2BasR64;
    }
    /**
     * 把 bitmap 编码为 string字串
     */
    public static String getBase64FromBitmap(Bitmap bitmap){
        ByteArrayOutputStream baos = null;
        String base64String = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Format and quality are fixed here, JPEG at 60, and JPEG keeps no transparency.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP yields one unbroken line; a null bitmap skips this block and leaves the
                // result null.
                base64String = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
                baos.flush();
                baos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null){
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64String;
    }
    /**
     * 根据图片的uri路径，获得经过压缩的base64的字符串格式
     */
    public static String getBase64FromBitmapUri(Uri capturedImageFilePath){
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Default options decode at full resolution with no sampling; when decoding yields null,
        // getBase64FromBitmap also returns null.
        Bitmap bit = BitmapFactory.decodeFile(getRealFilePath(capturedImageFilePath), options);

        return getBase64FromBitmap(bit);
    }
    /**
     * 根据图片的uri路径，获得Bitmap
     */
    public static Bitmap getBitmapFromUri(Uri capturedImageFilePath){
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Same decode as getBase64FromBitmapUri, but the Bitmap is returned instead of being
        // encoded.
        return BitmapFactory.decodeFile(getRealFilePath(capturedImageFilePath), options);
    }
    /**
     * 获取真实的文件路径
     */
    public static String getRealFilePath(final Uri uri) {
        if (null == uri) {
            return null;
        }
        // A missing scheme or the file scheme returns the Uri path as is, a content Uri is looked
        // up in the media DATA column, and any other scheme returns null.
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null){
            data = uri.getPath();
        }else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Queries only the DATA column through the application-wide context held by EpkApp, so
            // no Activity is needed.
            Cursor cursor = EpkApp.appContext.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider lacks the column, which leaves
                    // the result null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    // 图片按比例大小压缩方法
    public static Bitmap zoomImage(Bitmap bgImage, float reSize) {
        double ratio; // 缩放比例
        Bitmap bitmap = null;
        int width = bgImage.getWidth();
        int height = bgImage.getHeight();
        // The ratio comes from the longer side, so that side ends up reSize pixels long and the
        // aspect ratio is kept; for 400x200 and reSize 100 the ratio is 0.25, giving 100x50.
        // Square images use the height, and a reSize above the longer side enlarges the image.
        if (width > height) {
            ratio = reSize / width;
        } else {
            ratio = reSize / height;
        }
        // 使用矩阵来缩放图片
        Matrix matrix = new Matrix();
        matrix.postScale((float) ratio, (float) ratio);
        // The filter flag smooths the scaled pixels.
        bitmap = Bitmap.createBitmap(bgImage, 0, 0, width, height, matrix, true);
        return bitmap;
    }
}
