/*
 * Callback receiving a clicked SongModel together with its list position.
 */
package songs.mp3_songs_mp3.interfaces;

import songs.mp3_songs_mp3.datamodels.SongModel;

public interface OnItemClickListener {
    void onItemClick(SongModel item, int position);
}
