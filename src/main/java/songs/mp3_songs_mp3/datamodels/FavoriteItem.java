/*
 * Plain record for one favorite entry, holding an int id, an int tab number and a URI string.
 */
package songs.mp3_songs_mp3.datamodels;

public class FavoriteItem {
    public int id;
    public int tab;
    public String uri;

    /**
     * Leaves id and tab at 0 and uri null.
     */
    public FavoriteItem(){}

    public FavoriteItem(int id, int tab, String uri) {
        this.id = id;
        this.tab = tab;
        this.uri = uri;
    }


}
