/*
 * Sums the size of the cache dir recursively and, above the limit, deletes everything inside it
 * while keeping the dir itself.
 */
package songs.mp3_songs_mp3.utils;

import android.content.Context;

import java.io.File;

/**
 * Keeps the app's cache dir (Picasso's images and streamed data) under MAX_CACHE_SIZE.
 */
public class CacheHelper {
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    static final long MAX_CACHE_SIZE = 50L * 1024 * 1024;

    /**
     * Empties the cache dir once it holds more than MAX_CACHE_SIZE. Below that it is left alone.
     */
    public static void checkCache(Context context) {
        File cacheDir = context.getCacheDir();
        if (size(cacheDir) > MAX_CACHE_SIZE) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    delete(file);
                }
            }
        }
    }

    private static long size(File file) {
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or an unreadable dir, and then the entry's own
        // length is counted.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += size(child);
        }
        return size;
    }

    private static void delete(File file) {
        // Children go first, because File.delete removes a directory only when it is empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}
