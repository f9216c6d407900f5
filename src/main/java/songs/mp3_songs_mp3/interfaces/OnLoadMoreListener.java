/*
 * Single callback with no parameters and no return value.
 */
package songs.mp3_songs_mp3.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
