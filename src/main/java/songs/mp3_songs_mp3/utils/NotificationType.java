/*
 * Each constant pairs the string resources for an alert's title and text, which
 * NotificationHelper.getChannelNotification reads.
 */
package songs.mp3_songs_mp3.utils;

import songs.mp3_songs_mp3.R;

/**
 * The alerts AlertReceiver can post. The intent's "type" extra holds the constant's name.
 */
public enum NotificationType {
    NEW_SONGS(R.string.notification_new_songs_title, R.string.notification_new_songs_text);

    public int titleId;
    public int textId;
    NotificationType(int titleId, int textId) {
        this.titleId = titleId;
        this.textId = textId;
    }
}
