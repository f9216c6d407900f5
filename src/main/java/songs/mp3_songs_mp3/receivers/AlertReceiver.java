/*
 * Turns a broadcast into a posted notification. It reads the "type" string extra, maps it to a
 * NotificationType constant by name, builds a channel notification through NotificationHelper and
 * posts it. A missing type does nothing.
 */
package songs.mp3_songs_mp3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import songs.mp3_songs_mp3.utils.NotificationHelper;
import songs.mp3_songs_mp3.utils.NotificationType;

public class AlertReceiver extends BroadcastReceiver {
    public AlertReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        String type = intent.getStringExtra("type");
        Bundle extraBundle = intent.getExtras();
        if (type != null){
            try {
                // The name must match a constant exactly, including case. Any other string makes
                // valueOf throw IllegalArgumentException, which the catch below prints and
                // swallows, so no notification is shown.
                NotificationType notificationType = NotificationType.valueOf(type);
                NotificationCompat.Builder nb = notificationHelper.getChannelNotification(notificationType);
                // Uses the fixed id 1, so each new alert replaces any earlier one that is still
                // showing.
                notificationHelper.getManager().notify(1, nb.build());
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }
}
