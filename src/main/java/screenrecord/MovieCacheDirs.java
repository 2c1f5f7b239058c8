package screenrecord;

import android.content.Context;

import java.io.File;

/**
 * Where the track videos are kept: finished videos in "movie", the recordings and steps that make
 * them in "movietemp", both in the app's cache (external when there is one). A working file's path
 * with "temp" taken out is the finished video's path in "movie".
 */
public final class MovieCacheDirs {

    private MovieCacheDirs() {
    }

    /**
     * The finished videos' directory, made if missing.
     */
    public static File getCacheMovieDir(Context context) {
        return dir(context, "movie");
    }

    /**
     * The working directory, made if missing.
     */
    public static File getCacheMovieDir2(Context context) {
        return dir(context, "movietemp");
    }

    private static File dir(Context context, String name) {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }
}
