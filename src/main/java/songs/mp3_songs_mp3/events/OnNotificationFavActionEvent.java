/*
 * Wraps one SongModel for receivers. The model is shared, not copied, so changes made through the
 * getter reach the sender's object.
 */
package songs.mp3_songs_mp3.events;

import songs.mp3_songs_mp3.datamodels.SongModel;

public class OnNotificationFavActionEvent {
    private SongModel songModel;

    public OnNotificationFavActionEvent(SongModel songModel){
        this.songModel=songModel;
    }

    public SongModel getSongModel() {
        return songModel;
    }
}
