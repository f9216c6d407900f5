/*
 * Immutable record of a position, a tab id and a duration, all set once in the constructor. The
 * duration is stored exactly as the sender passes it, with no unit conversion.
 */
package songs.mp3_songs_mp3.events;

public class OnTrackStartEvent {
    private int position;
    private int tab_id;
    private int duration;

    public OnTrackStartEvent(int position, int tab_id,int duration) {
        this.position = position;
        this.tab_id = tab_id;
        this.duration =duration;
    }

    public int getPosition() {
        return position;
    }

    public int getTab_id() {
        return tab_id;
    }

    public int getDuration() {
        return duration;
    }
}
