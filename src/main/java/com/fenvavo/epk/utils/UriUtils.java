package com.fenvavo.epk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Reading a picked picture for cropping: its file path and a bitmap scaled to the screen.
 */
public class UriUtils {

    public static boolean isDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    /** The file path behind a content or file URI, null when it has none. */
    public static String getPath(Context context, Uri uri) {
        return ImageUtils.getImageAbsolutePath(context, uri);
    }

    /** The picture at path decoded at the largest power-of-two reduction that still covers width x height. */
    public static Bitmap decodeBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
