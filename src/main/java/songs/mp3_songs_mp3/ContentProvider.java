/*
 * Loads the catalog once, when the singleton is made, and keeps every tab's songs in one list
 * indexed by tab id. A tab id taken from an event can therefore index getUrls directly. The two
 * lists after the categories are My music, filled lazily from the MediaStore once read permission
 * is granted, and Search, replaced on each searchTracks call. Favourites are read from the shared
 * preferences on first use, kept in memory and saved whole after each change. Search copies are
 * mapped back to their source song, so a favourite is stored under the category's tab id.
 */
package songs.mp3_songs_mp3;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import songs.mp3_songs_mp3.datamodels.FavoriteItem;
import songs.mp3_songs_mp3.datamodels.FavoriteWrapper;
import songs.mp3_songs_mp3.datamodels.SongModel;

/**
 * The songs of every tab, indexed by tab id: the catalog's categories (assets/catalog.json) in
 * order, then the device's songs (My music), then the last search result. Also keeps the
 * favourites, as JSON in the shared preferences.
 */
public class ContentProvider {
    /**
     * The permission My music needs to read the device's songs.
     */
    public static final String AUDIO_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Read from the app's assets. The constructor expects an object with a "categories" array;
     * each category has a "title" and a "songs" array, and each song has id, title, url and
     * subtitle.
     */
    private static final String CATALOG = "catalog.json";
    private static final String FAVORITES = "favorites";
    /**
     * Made lazily and never reset, so the catalog is parsed once per process.
     */
    private static ContentProvider INSTANCE;

    private final Context context;
    private final List<String> categoryTitles = new ArrayList<>();
    /**
     * One list per tab id, so its length is the number of categories plus two.
     */
    private final List<List<SongModel>> urls = new ArrayList<>();
    /**
     * Equals the number of categories. With 5 categories, My music is tab 5 and Search is tab 6.
     */
    private final int myMusicTab;
    private final int searchTab;
    private final Gson gson = new Gson();
    /**
     * Null until favorites first reads the preferences. After that, this in-memory wrapper is the
     * one edited and saved.
     */
    private FavoriteWrapper favorites;

    public static ContentProvider getInstance(Context context) {
        if (INSTANCE == null) {
            // Only the application context is kept, so the singleton never holds on to an
            // activity.
            INSTANCE = new ContentProvider(context.getApplicationContext());
        }
        return INSTANCE;
    }

    private ContentProvider(Context context) {
        this.context = context;
        try (Scanner scanner = new Scanner(context.getAssets().open(CATALOG), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // file as one token.
            JSONArray categories = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray("categories");
            for (int tab = 0; tab < categories.length(); tab++) {
                JSONObject category = categories.getJSONObject(tab);
                JSONArray songs = category.getJSONArray("songs");
                List<SongModel> models = new ArrayList<>();
                for (int i = 0; i < songs.length(); i++) {
                    JSONObject song = songs.getJSONObject(i);
                    // The category's index becomes each song's tab id, and every catalog song gets
                    // the same gradient drawable as its art.
                    models.add(new SongModel(song.getInt("id"), tab, R.drawable.gradient_drawable,
                            song.getString("title"), song.getString("url"), song.getString("subtitle")));
                }
                categoryTitles.add(category.getString("title"));
                urls.add(models);
            }
        } catch (IOException | JSONException e) {
            // A missing or malformed catalog makes the first getInstance call fail, rather than
            // leaving the tabs empty.
            throw new IllegalStateException("The catalog " + CATALOG + " can't be read", e);
        }
        // The two extra lists are added after parsing, so their ids always follow the last
        // category.
        myMusicTab = urls.size();
        urls.add(new ArrayList<>());
        searchTab = urls.size();
        urls.add(new ArrayList<>());
    }

    /**
     * The catalog's category titles, one per category tab, in tab id order.
     */
    public List<String> getCategoryTitles() {
        return categoryTitles;
    }

    /**
     * The device's songs are read again while their list is empty, so they appear once the read
     * permission is granted.
     */
    public List<List<SongModel>> getUrls() {
        List<SongModel> deviceSongs = urls.get(myMusicTab);
        if (deviceSongs.isEmpty()) {
            // Only an empty list is refilled. Without permission the read returns nothing, so each
            // call checks the permission again, and once songs are found the list is never re-read
            // in this process.
            deviceSongs.addAll(readDeviceSongs());
        }
        return urls;
    }

    private List<SongModel> readDeviceSongs() {
        List<SongModel> songs = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, AUDIO_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            return songs;
        }
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
        // Each song's art uri is this base with the song's ALBUM_ID appended.
        Uri albumArt = Uri.parse("content://media/external/audio/albumart");
        // Only rows flagged as music are returned, sorted by title. The projection fixes the
        // column indexes used below: 0 title, 1 artist, 2 data, 3 album id.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            // The null check covers a query that returns no cursor, and try-with-resources closes
            // the cursor when there is one.
            while (cursor != null && cursor.moveToNext()) {
                // Every device song is tagged with the My music tab id.
                songs.add(new SongModel(myMusicTab, true, cursor.getString(0), cursor.getString(2),
                        ContentUris.withAppendedId(albumArt, cursor.getLong(3)), cursor.getString(1)));
            }
        }
        return songs;
    }

    /**
     * A new list of copies of the catalog songs whose title or subtitle holds text, ignoring case,
     * each marked as a search result of the search tab. Null or blank text gives an empty list.
     * The list also becomes the search tab's songs.
     */
    public List<SongModel> searchTracks(String text) {
        List<SongModel> result = new ArrayList<>();
        // Blank text skips the loop but still reaches urls.set, so an empty search clears the
        // Search tab.
        if (text != null && !text.trim().isEmpty()) {
            String query = text.trim().toLowerCase(Locale.ROOT);
            // The sublist ends at myMusicTab, so only catalog categories are searched; device
            // songs and earlier results are left out.
            for (List<SongModel> category : urls.subList(0, myMusicTab)) {
                for (SongModel song : category) {
                    // The query "love" matches the title "Lovely Day" and also the subtitle
                    // "Lover". Locale.ROOT keeps lowercasing the same whatever the device's
                    // language.
                    if (song.title.toLowerCase(Locale.ROOT).contains(query)
                            || (song.subtitle != null && song.subtitle.toLowerCase(Locale.ROOT).contains(query))) {
                        // Only the copies are changed, so the catalog songs keep their own tab ids
                        // and flags.
                        SongModel copy = new SongModel(song);
                        copy.tab = searchTab;
                        copy.isSearchResult = true;
                        result.add(copy);
                    }
                }
            }
        }
        // The returned list is the same object now stored for the Search tab, so changes a caller
        // makes to it show in that tab.
        urls.set(searchTab, result);
        return result;
    }

    /**
     * The favourite stored for the song, or null. A search copy is looked up as its original.
     */
    public FavoriteItem getIfFavorite(SongModel model, Context context) {
        SongModel song = source(model);
        for (FavoriteItem item : favorites(context).getFavoriteItems()) {
            // A favourite is matched by id and tab together, so a song with the same id in another
            // tab does not match.
            if (item.id == song.id && item.tab == song.tab) {
                return item;
            }
        }
        return null;
    }

    /**
     * With favUri set the song becomes a favourite played from that file. With favUri null the
     * favourite is removed and its file deleted. isFavorite follows, and the list is saved.
     */
    public void addToFavorite(SongModel model, Context context) {
        SongModel song = source(model);
        FavoriteWrapper wrapper = favorites(context);
        // The favUri of the model passed in decides between adding and removing, while the id and
        // tab come from source.
        if (model.favUri != null) {
            wrapper.addTofavorite(new FavoriteItem(song.id, song.tab, model.favUri));
            model.isFavorite = true;
        } else {
            // A song that is not a favourite just gets isFavorite false, and the list is still
            // saved.
            FavoriteItem item = getIfFavorite(model, context);
            if (item != null) {
                wrapper.getFavoriteItems().remove(item);
                // getPath turns the stored uri into a file path. A uri without a path deletes
                // nothing.
                String path = Uri.parse(item.uri).getPath();
                if (path != null) {
                    new File(path).delete();
                }
            }
            model.isFavorite = false;
        }
        // Gson serializes the whole wrapper, and apply writes it in the background.
        preferences(context).edit().putString(FAVORITES, gson.toJson(wrapper)).apply();
    }

    private static SongModel source(SongModel model) {
        // A search copy without an original stands for itself.
        return model.isSearchResult && model.original != null ? model.original : model;
    }

    /**
     * The context only matters on the first call; later calls return the cached wrapper.
     */
    private FavoriteWrapper favorites(Context context) {
        if (favorites == null) {
            String json = preferences(context).getString(FAVORITES, null);
            // When nothing is stored yet, the favourites start as an empty wrapper.
            favorites = json == null ? new FavoriteWrapper() : gson.fromJson(json, FavoriteWrapper.class);
        }
        return favorites;
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
