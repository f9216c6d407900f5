/*
 * Streams a url's bytes into a file on a new thread and reports the result through a listener on
 * the main looper, so the callbacks may touch views.
 */
package songs.mp3_songs_mp3.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies a song into the app's files dir for offline play.
 */
public class DownloadHelper {

    public interface DownloadFavoriteMusicListener {
        void downloadSuccess(String uri);

        void downloadFailed();
    }

    /**
     * Reads url (http, https or file) on a background thread into fileName in the files dir. The
     * listener is called on the main thread with the file's uri, or downloadFailed on any error,
     * when a partly written file is removed.
     */
    public void downloadFavoriteMusic(String url, String fileName, DownloadFavoriteMusicListener listener, Context context) {
        // The same file name overwrites any earlier file in the files dir.
        File file = new File(context.getFilesDir(), fileName);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // try-with-resources closes both streams before the success callback is posted.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                // The data is copied 8 KB at a time, writing only the bytes each read returned.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                mainHandler.post(listener::downloadFailed);
                return;
            }
            // Posts a file uri string; ContentProvider turns it back into a path with Uri.getPath
            // when a favourite is removed.
            mainHandler.post(() -> listener.downloadSuccess(Uri.fromFile(file).toString()));
        }).start();
    }
}
