/*
 * Immutable event carrying a single long time value, fixed when it is constructed.
 */
package songs.mp3_songs_mp3.events;

public class OnFreePremiumTimerTickEvent {

    private long time;

    public OnFreePremiumTimerTickEvent(long time) {
        this.time=time;
    }

    public long getTime() {
        return time;
    }
}
