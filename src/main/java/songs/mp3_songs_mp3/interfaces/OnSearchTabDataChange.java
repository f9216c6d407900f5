/*
 * Callback passing a query string to the implementer through onChange.
 */
package songs.mp3_songs_mp3.interfaces;

public interface OnSearchTabDataChange {
    void onChange(String query);
}
