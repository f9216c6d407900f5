/*
 * Pairs a status flag, read through isOk, with a favorite flag. Both are fixed at construction and
 * cannot change afterward.
 */
package songs.mp3_songs_mp3.events;

public class OnFavResultEvent {
    private boolean status;
    private boolean isFavorite;

    public OnFavResultEvent(boolean status, boolean isFavorite){
        this.status=status;
        this.isFavorite=isFavorite;
    }

    public boolean isOk() {
        return status;
    }

    public boolean isFavorite() {
        return isFavorite;
    }
}
