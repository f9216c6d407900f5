/*
 * Callback receiving the clicked position as a boxed Integer, together with its SongModel.
 */
package songs.mp3_songs_mp3.interfaces;

import songs.mp3_songs_mp3.datamodels.SongModel;

public interface DownloadClickListener {
    void onDownloadButtonClick(Integer position, SongModel songModel);
}
