/*
 * Contract for a song list adapter. It can replace or clear the SongModel items, fetch one by
 * position, set the current tab, refresh a single row's playing state and attach a download click
 * listener.
 */
package songs.mp3_songs_mp3.interfaces;

import java.util.Collection;

import songs.mp3_songs_mp3.datamodels.SongModel;

public interface MusicItemsAdapterInterface {
    void updateVH(int position,int tab, boolean playing);
    void notifyDataSetChanged();
    void setDownloadClickListener(DownloadClickListener downloadClickListener);
    void setItems(Collection<SongModel> songModels);
    void clearItems();
    SongModel getItem(int position);
    void setCurrentTab(int tab);
}
