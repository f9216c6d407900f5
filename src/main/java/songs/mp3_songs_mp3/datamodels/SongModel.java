/*
 * Describes one track in a list. It is either a built-in entry with an image resource id or a
 * local file with an image URI. It also carries UI state flags for playing, favorite, loading and
 * search results. The copy constructor duplicates the fields and keeps a link back to its source
 * in original. Equality and hashing use only id, tab, title and sound_url, so the flags never
 * affect them.
 */
package songs.mp3_songs_mp3.datamodels;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class SongModel {
    public int id;
    public int tab;
    public int image_id;
    public boolean isPlaying = false;
    public boolean isFavorite = false;
    public boolean isLoading = false;
    public boolean isLocal = false;
    public boolean isSearchResult = false;
    public Drawable drawable;
    public String title;
    public String subtitle;
    public String sound_url;
    public Uri bitmapLocalUrl;
    public SongModel original;
    public String favUri;
    /**
     * Starts at -1, and none of the constructors here change it.
     */
    public int itemPosition = -1;

    public SongModel(int id, int tab, int image_id, String title, String sound_url, String subtitle){
        this.id=id;
        this.tab=tab;
        this.image_id=image_id;
        this.title=title;
        this.sound_url=sound_url;
        this.subtitle=subtitle;
    }

    /**
     * Used for local files: id and image_id stay 0, drawable stays null, and the flags keep their
     * false defaults.
     */
    public SongModel(int tab, boolean isLocal, String title, String sound_url,Uri bitmapLocalUrl, String subtitle){
        this.tab=tab;
        this.isLocal=isLocal;
        this.title=title;
        this.sound_url=sound_url;
        this.bitmapLocalUrl=bitmapLocalUrl;
        this.subtitle=subtitle;
    }


    /**
     * Copies every field except isSearchResult and itemPosition, which fall back to false and -1.
     * original holds the source object itself, not a copy of it.
     */
    public SongModel (SongModel songModel){
        this.id=songModel.id;
        this.tab=songModel.tab;
        this.image_id=songModel.image_id;
        this.isPlaying=songModel.isPlaying;
        this.isFavorite=songModel.isFavorite;
        this.isLoading=songModel.isLoading;
        this.isLocal=songModel.isLocal;
        this.bitmapLocalUrl=songModel.bitmapLocalUrl;
        this.favUri=songModel.favUri;
        this.drawable=songModel.drawable;
        this.title = songModel.title;
        this.subtitle =songModel.subtitle ;
        this.sound_url =songModel.sound_url ;
        this.original=songModel;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SongModel songModel = (SongModel) o;
        if (this.id!=songModel.id) return false;
        if (this.tab!=songModel.tab) return false;
        // title and sound_url must be non-null on this object, or these calls throw
        // NullPointerException.
        if (!this.title.equals(songModel.title)) return false;
        return this.sound_url.equals(songModel.sound_url);
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, so equal models hash alike. For example, id 1
        // and tab 2 give 31*1+2 = 33 before the two strings are mixed in.
        int result = id;
        result = 31 * result + tab;
        result = 31 * result + title.hashCode();
        result = 31 * result + sound_url.hashCode();
        return result;
    }
}
