/*
 * Shrinks one image into a JPEG at a given output path. The constructor reads only the source's
 * pixel bounds and, for sources whose name looks like a JPEG, its EXIF data. compressToFile then
 * picks a downsampling factor from those bounds, decodes the reduced bitmap and rotates it to
 * match the EXIF orientation. It encodes the result at quality 90 and writes the bytes to the
 * output file. The constructor must succeed before compressToFile can run, because the EXIF reader
 * and the dimensions are filled in there.
 */
package app.image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageCompressor {
    private String sourcePath;
    private File outputFile;
    /**
     * Stays null for non-JPEG names, which turns rotateBitmap into a pass-through.
     */
    private ExifInterface exif;

    private int width;
    private int height;

    ImageCompressor(String sourcePath, File outputFile) throws IOException {
        if (ImageFiles.isJpeg(sourcePath)){
            exif = new ExifInterface(sourcePath);
        }
        this.outputFile = outputFile;
        this.sourcePath = sourcePath;

        // read width & height
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只获取宽高值，不decode，防止内存溢出
        options.inJustDecodeBounds = true;

        options.inSampleSize = 1;
        // With inJustDecodeBounds set, no pixel memory is allocated; only outWidth and outHeight
        // are filled in.
        BitmapFactory.decodeFile(sourcePath, options);
        width = options.outWidth;
        height = options.outHeight;
    }

    /**
     * 计算缩放比例系数
     *
     * @return 系数
     */
    private int computeSampleSize() {
        // Odd sides are rounded up to the next even number, and the result overwrites the fields.
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;

        int longSide = Math.max(width, height);
        float shortSide = (float) Math.min(width, height);

        float ratio = shortSide / longSide;

        // Near-square images use fixed size bands. For example, 3000x2000 has a ratio of 0.667 and
        // a long side of 3000, which falls in the 1664 to 4990 band, so it returns 2.
        if (ratio <= 1 && ratio > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide >= 1664 && longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                return longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (ratio <= 0.5625 && ratio > 0.5) {
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // Long, narrow images divide by 1280 / ratio. For example, 1000x4000 has a ratio of
            // 0.25, so 4000 / 5120 = 0.78, which ceil raises to 1.
            return (int) Math.ceil(longSide / (1280.0 / ratio));
        }

    }

    /**
     * 旋转图片
     *
     * @param rotatedBitmap 位图对象
     * @return 转换之后的位图
     */
    private Bitmap rotateBitmap(Bitmap rotatedBitmap) {
        if(exif == null) return rotatedBitmap;
        Matrix matrix = new Matrix();
        // A missing tag reads as ORIENTATION_NORMAL; flip and transpose values also fall to
        // default, so no rotation is applied for them.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            default:
                break;
        }
        // A new filtered bitmap is created even when the matrix is still the identity.
        Bitmap result = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
        return result;
    }

    File compressToFile() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = computeSampleSize();
        Bitmap tagBitmap = BitmapFactory.decodeFile(sourcePath, options);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        tagBitmap = rotateBitmap(tagBitmap);

        // Every output is JPEG at quality 90, whatever the source format, and the bitmap is
        // recycled once its bytes are in memory.
        tagBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        tagBitmap.recycle();

        FileOutputStream fos = new FileOutputStream(outputFile);
        fos.write(stream.toByteArray());
        fos.flush();
        fos.close();
        stream.close();

        return outputFile;
    }
}
