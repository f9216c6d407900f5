/*
 * Carries one int pos, set once at construction and read through getPos.
 */
package songs.mp3_songs_mp3.events;

public class OnUpdateSeekBarEvent {

    private int pos;
    public OnUpdateSeekBarEvent(int pos) {
        this.pos=pos;
    }

    public int getPos() {
        return pos;
    }
}
