/*
 * Judges image files purely by the text of their names, plus one size check on disk. Matching is
 * done against the last dot-separated suffix; isImage ignores case, and isJpeg lowercases the
 * suffix before matching.
 */
package app.image.compress;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImageFiles {

    static String getExtension(String pathOrFileName){
        if(TextUtils.isEmpty(pathOrFileName)){
            // An empty name yields ".jpg"; otherwise the result keeps the leading dot. The name
            // must contain a dot, since lastIndexOf returning -1 makes substring throw.
            return ".jpg";
        }
        return pathOrFileName.substring(pathOrFileName.lastIndexOf("."), pathOrFileName.length());
    }
    private static List<String> extensions = new ArrayList<>();
    static {
        extensions.add("jpg");
        extensions.add("jpeg");
        extensions.add("png");
        extensions.add("webp");
        extensions.add("gif");
        extensions.add("bmp");
    }

    // 检测是否是图片
    static boolean isImage(String pathOrFileName){
        if(TextUtils.isEmpty(pathOrFileName)){
            return false;
        }
        // Without a dot the index becomes 0, so the whole string is compared; "PNG" alone matches
        // because of toLowerCase.
        String ext = pathOrFileName.substring(pathOrFileName.lastIndexOf(".") + 1, pathOrFileName.length());
        return extensions.contains(ext.toLowerCase());
    }

    static boolean isJpeg(String pathOrFileName) {
        if (TextUtils.isEmpty(pathOrFileName)){
            return false;
        }
        if (pathOrFileName.lastIndexOf(".") < 0){
            return false;
        }
        String ext = pathOrFileName.substring(pathOrFileName.lastIndexOf("."), pathOrFileName.length());
        ext = ext.toLowerCase();
        // This is a substring test, so any suffix containing "jpg" or "jpeg" counts.
        return ext.contains("jpg") || ext.contains("jpeg");
    }

    static boolean isWithinSizeLimit(int maxSizeInKb, String filePath){
        if (maxSizeInKb > 0) {
            File imageFile = new File(filePath);
            if (!imageFile.exists()){
                return false;
            }
            // 单位换算
            long maxSize = maxSizeInKb << 10;
            // The shift multiplies by 1024; for example, 100 KB gives 102400 bytes. The method
            // returns true when the file is larger than that. A missing file gives false, and a
            // non-positive limit gives true.
            return imageFile.length() > maxSize;
        }
        return true;
    }

}
