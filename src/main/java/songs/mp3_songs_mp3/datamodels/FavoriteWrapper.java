/*
 * Collects FavoriteItem records in insertion order. The getter returns the live list, so any
 * change a caller makes to it also changes this wrapper.
 */
package songs.mp3_songs_mp3.datamodels;

import java.util.ArrayList;
import java.util.List;

public class FavoriteWrapper {
    private List<FavoriteItem> favoriteItems= new ArrayList<>();

    public List<FavoriteItem> getFavoriteItems() {
        return favoriteItems;
    }

    public void addTofavorite(FavoriteItem item){
        favoriteItems.add(item);
    }
}
