/*
 * Built either with a position or with a beforeReward flag. Whichever constructor is used, the
 * other field keeps its default of 0 or false.
 */
package songs.mp3_songs_mp3.events;

public class OnPauseEvent {
    private int position;
    private boolean beforeReward=false;

    public OnPauseEvent(boolean beforeReward) {
        this.beforeReward=beforeReward;
    }

    public OnPauseEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public boolean isBeforeReward() {
        return beforeReward;
    }
}
