/*
 * A context wrapper that makes sure the alerts channel exists, then builds notifications whose
 * title and text come from a NotificationType's string ids. Callers post the built notification
 * through getManager.
 */
package songs.mp3_songs_mp3.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import songs.mp3_songs_mp3.OnboardActivity;
import songs.mp3_songs_mp3.R;

/**
 * Builds the app's alerts on one channel, created on Android O and later.
 */
public class NotificationHelper extends ContextWrapper {
    /**
     * Creating a channel whose id already exists does not reset the user's settings for it, so
     * building this helper again is harmless.
     */
    public static final String CHANNEL_ID = "alerts";

    private NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public NotificationManager getManager() {
        if (manager == null) {
            // The manager is fetched on first use and then cached.
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * A tap opens the app at its launcher activity and removes the alert.
     */
    public NotificationCompat.Builder getChannelNotification(NotificationType type) {
        // With request code 0 and the same intent, every alert shares one PendingIntent.
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent openApp = PendingIntent.getActivity(this, 0,
                new Intent(this, OnboardActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_arrow_grey_400_24dp)
                .setContentTitle(getString(type.titleId))
                .setContentText(getString(type.textId))
                .setContentIntent(openApp)
                .setAutoCancel(true);
    }
}
