/*
 * Immutable pair of a position and a tab id. Both are set once in the constructor and read through
 * getters.
 */
package songs.mp3_songs_mp3.events;

public class OnTrackFinishEvent {
    private int position;
    private int tab_id;

    public OnTrackFinishEvent(int position, int tab_id) {
        this.position = position;
        this.tab_id = tab_id;
    }

    public int getPosition() {
        return position;
    }

    public int getTab_id() {
        return tab_id;
    }
}
