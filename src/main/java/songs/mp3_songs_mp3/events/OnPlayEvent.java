/*
 * Built either with a position and tab id or with an afterReward flag. The flag constructor leaves
 * position and tab id at 0, and the other leaves afterReward false. Receivers therefore cannot
 * tell a real position 0 from an unset one.
 */
package songs.mp3_songs_mp3.events;

public class OnPlayEvent {

    private int position;
    private int tab_id;
    private boolean afterReward=false;

    public OnPlayEvent(boolean afterReward) {
        this.afterReward = afterReward;
    }

    public OnPlayEvent(int position, int tab_id) {
        this.position = position;
        this.tab_id = tab_id;
    }

    public int getPosition() {
        return position;
    }

    public int getTab_id() {
        return tab_id;
    }

    public boolean isAfterReward() {
        return afterReward;
    }
}
