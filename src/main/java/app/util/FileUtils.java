package app.util;

import android.content.Context;

import java.io.File;

/**
 * Paths and folders.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** The app's cache folder: the external one when mounted, the internal one otherwise. */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /** Folder for files the app writes to its cache (photos taken, compressed images); created if missing. */
    public static String getCacheFilePath(Context context) {
        File dir = new File(getCachePath(context), "files");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The app's external files folder, or "" when external storage is not available. */
    public static String getExternalFilesPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** Creates the folder and any missing parents; true if it exists afterwards. */
    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDir(String path) {
        return createDirs(path);
    }
}
