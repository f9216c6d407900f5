/*
 * Empty event with no fields; its class alone carries meaning to receivers.
 */
package songs.mp3_songs_mp3.events;

public class OnNotificationCancelEvent {
    public OnNotificationCancelEvent() {
    }
}
