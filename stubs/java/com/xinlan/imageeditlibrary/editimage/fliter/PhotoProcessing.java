// Stand-in for imageeditlibrary (com.xinlan.imageeditlibrary, no registry serves it; its filters are
// native code): the photo filters by index, done with android.graphics colour matrices (0 original,
// 1 soften, 2 black and white, 3 classic, 4 vivid, 5 retro, 6 elegant, 7 film, 8 memory, 9 bright,
// 10 warm, 11 glow, 12 mosaic). Returns a new bitmap.
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class PhotoProcessing {
    /**
     * Each index maps to a colour-matrix or scaling approximation rather than the library's native
     * filters, so the pixels differ from the library's for the same index.
     */
    public static Bitmap filterPhoto(Bitmap bitmap, int index) {
        if (bitmap == null) {
            return null;
        }
        if (index == 12) {
            int w = Math.max(1, bitmap.getWidth() / 16);
            int h = Math.max(1, bitmap.getHeight() / 16);
            Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, false);
            return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
        }
        ColorMatrix matrix = new ColorMatrix();
        switch (index) {
            case 1: contrast(matrix, 0.85f); break;
            case 2: matrix.setSaturation(0f); break;
            case 3: matrix.setSaturation(0.6f); tint(matrix, 1.05f, 1f, 0.9f); break;
            case 4: matrix.setSaturation(1.5f); break;
            case 5: sepia(matrix); break;
            case 6: tint(matrix, 0.95f, 1f, 1.1f); break;
            case 7: contrast(matrix, 1.3f); break;
            case 8: matrix.setSaturation(0.5f); tint(matrix, 1.1f, 1f, 0.85f); break;
            case 9: brightness(matrix, 25f); break;
            case 10: tint(matrix, 1.15f, 1.05f, 0.8f); break;
            case 11: brightness(matrix, 45f); contrast(matrix, 1.1f); break;
            default: break;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    private static void contrast(ColorMatrix m, float c) {
        float t = 128f * (1f - c);
        m.postConcat(new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
    }

    private static void brightness(ColorMatrix m, float b) {
        m.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0}));
    }

    private static void tint(ColorMatrix m, float r, float g, float b) {
        ColorMatrix scale = new ColorMatrix();
        scale.setScale(r, g, b, 1f);
        m.postConcat(scale);
    }

    private static void sepia(ColorMatrix m) {
        m.postConcat(new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
    }
}
