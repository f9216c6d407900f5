/*
 * Robolectric tests for playing songs from gallery rows, for favourites and for downloads.
 * ShadowMediaPlayer gets a provider that records each data source it is asked for and answers with
 * a fixed prepare time and play time, so the tests move the main looper's clock with advance to
 * get past preparation or the song's end. Rows are reached through TestSupport.tab, and icons are
 * checked by the drawable resource they were created from.
 */
package songs.mp3_songs_mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static songs.mp3_songs_mp3.TestSupport.idle;
import static songs.mp3_songs_mp3.TestSupport.launchGallery;
import static songs.mp3_songs_mp3.TestSupport.tab;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.yandex.metrica.YandexMetrica;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import songs.mp3_songs_mp3.datamodels.SongModel;
import songs.mp3_songs_mp3.events.OnFavResultEvent;
import songs.mp3_songs_mp3.utils.AppEvents;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private static final int SONG_MILLIS = 3000;
    private static final int PREPARE_MILLIS = 100;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by the media info provider in the order players ask for their sources; JUnit builds a
     * new test instance per test, so each test starts with an empty list.
     */
    private final List<DataSource> played = new ArrayList<>();
    private GalleryActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Every song takes 0.1 s to prepare and plays 3 s; what was asked to play is kept.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(SONG_MILLIS, PREPARE_MILLIS);
        });
    }

    private RecyclerView.ViewHolder holder(int page, int position) {
        return tab(activity, page).recyclerView.findViewHolderForAdapterPosition(position);
    }

    private View row(int page, int position) {
        return holder(page, position).itemView;
    }

    /**
     * Reads a private field declared on the owner's own class only; getDeclaredField throws if no
     * field has that name.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Clicks, then idles the main looper so the UI updates posted by the click happen before the
     * next assertion.
     */
    private void tap(int page, int position, int id) {
        row(page, position).findViewById(id).performClick();
        idle();
    }

    /**
     * Moves the main looper's clock forward, running the prepare and completion callbacks that
     * fall due in that window.
     */
    private static void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int icon(int page, int position, int id) {
        return shadowOf(((ImageView) row(page, position).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * While its song plays, a row's play button shows the stop icon.
     */
    private boolean playing(int page, int position) {
        return icon(page, position, R.id.imagePlay) == R.drawable.ic_stop_grey_400_24dp;
    }

    @Test
    public void tappingARowPlaysItsSongAndTappingAgainStopsIt() throws Exception {
        activity = launchGallery().get();
        tap(0, 0, R.id.clickArea);
        // The spinner shows during the 100 ms of preparation and is hidden once it ends.
        assertEquals(View.VISIBLE, row(0, 0).findViewById(R.id.loadSoundSpinner).getVisibility());
        advance(PREPARE_MILLIS);
        assertEquals(DataSource.toDataSource("https://media.example.com/songs/track_01.mp3"), played.get(0));
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.loadSoundSpinner).getVisibility());
        assertTrue(playing(0, 0));
        // Robolectric runs an animation through at once, so the pulse is seen as the row's endless
        // animator on its download button.
        ObjectAnimator pulse = (ObjectAnimator) field(holder(0, 0), "animator");
        assertEquals(ValueAnimator.INFINITE, shadowOf(pulse).getActualRepeatCount());
        assertSame(row(0, 0).findViewById(R.id.downloadButton), pulse.getTarget());

        tap(0, 0, R.id.clickArea);
        assertFalse(playing(0, 0));
    }

    @Test
    public void anotherSongStopsTheFirstAFinishedSongReturnsToPlayAndPlaysCountTowardsAnInterstitial() {
        activity = launchGallery().get();
        int shown = InterstitialAd.shownCount;
        tap(0, 0, R.id.clickArea);
        advance(PREPARE_MILLIS);
        // Starting row 1 stops row 0 at once, before row 1 has even been prepared; after 3000 ms
        // row 1 completes and goes back to play.
        tap(0, 1, R.id.clickArea);
        assertFalse(playing(0, 0));
        advance(PREPARE_MILLIS);
        assertTrue(playing(0, 1));
        advance(SONG_MILLIS);
        assertFalse(playing(0, 1));

        tap(0, 0, R.id.clickArea);
        advance(PREPARE_MILLIS);
        tap(0, 1, R.id.clickArea);
        advance(PREPARE_MILLIS);
        // The four plays in this test must produce exactly one interstitial.
        assertEquals(shown + 1, InterstitialAd.shownCount);
    }

    @Test
    public void searchResultsAndDeviceSongsPlayAsWell() {
        // Put in place before launch so the My music tab, page 3, lists this song.
        TestSupport.deviceHoldsOneSong();
        activity = launchGallery().get();
        ((EditText) activity.findViewById(R.id.search_field)).setText("BLUE");
        ((EditText) activity.findViewById(R.id.search_field)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // Page 4 is the search tab; here its first result plays track_04.
        tap(4, 0, R.id.clickArea);
        advance(PREPARE_MILLIS);
        assertEquals(DataSource.toDataSource("https://media.example.com/songs/track_04.mp3"), played.get(0));
        assertTrue(playing(4, 0));

        // A device song plays from its file path, and starting it stops the search row even though
        // that row is on another tab.
        tap(3, 0, R.id.clickArea);
        advance(PREPARE_MILLIS);
        assertEquals(DataSource.toDataSource("/sdcard/Music/home.mp3"), played.get(1));
        assertFalse(playing(4, 0));
        assertTrue(playing(3, 0));
    }

    /**
     * The following taps act on this model, so edits made to its fields change what the row loads.
     */
    private SongModel firstSong() {
        return ContentProvider.getInstance(activity).getUrls().get(0).get(0);
    }

    @Test
    public void theHeartDownloadsTheSongAsAFavouriteKeptAcrossARestartAndPlayedFromItsFile() throws Exception {
        // The song's URL points at a three-byte local file, so the download completes without a
        // network and the saved copy can be checked by its length.
        File song = folder.newFile("track_01.mp3");
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        activity = launchGallery().get();
        TestSupport.Recorder results = new TestSupport.Recorder();
        AppEvents.register(results);
        firstSong().sound_url = Uri.fromFile(song).toString();
        row(0, 0).findViewById(R.id.favorite_item).performClick();
        assertEquals(View.VISIBLE, row(0, 0).findViewById(R.id.loadSoundSpinner).getVisibility());
        // The download does not finish on the main thread, so the test polls until the model is
        // marked favourite, then idles so the row redraws.
        TestSupport.waitFor(() -> firstSong().isFavorite);
        idle();
        assertEquals(R.drawable.ic_heart_fav_red, icon(0, 0, R.id.favorite_item));
        assertTrue(results.of(OnFavResultEvent.class).get(0).isFavorite());
        assertTrue(YandexMetrica.getReportedEvents().contains("Added to Favorite {\"Tab\":\"0\", \"To Tab\":\"1\"}"));
        File kept = new File(activity.getFilesDir(), "track_01.mp3");
        assertEquals(3, kept.length());

        // After a reset and a new launch, the heart is still red and the song plays from the saved
        // file rather than from its URL.
        TestSupport.reset();
        activity = launchGallery().get();
        assertEquals(R.drawable.ic_heart_fav_red, icon(0, 0, R.id.favorite_item));
        tap(0, 0, R.id.clickArea);
        assertEquals(DataSource.toDataSource(Uri.fromFile(kept).toString()), played.get(0));
    }

    @Test
    public void aFailedDownloadLeavesTheHeartAsItWas() throws Exception {
        activity = launchGallery().get();
        // A URL to a file that does not exist makes the download fail; the test then waits for the
        // spinner to disappear.
        firstSong().sound_url = Uri.fromFile(new File(folder.getRoot(), "missing.mp3")).toString();
        tap(0, 0, R.id.favorite_item);
        TestSupport.waitFor(() -> row(0, 0).findViewById(R.id.loadSoundSpinner).getVisibility() == View.GONE);
        assertFalse(firstSong().isFavorite);
        assertEquals(R.drawable.ic_heart_fav, icon(0, 0, R.id.favorite_item));
        assertNull(ContentProvider.getInstance(activity).getIfFavorite(firstSong(), activity));
    }

    @Test
    public void tappingAFavouritesHeartRemovesItAndDeletesItsFile() throws Exception {
        File kept = folder.newFile("track_01.mp3");
        activity = launchGallery().get();
        // Stored as a favourite directly, with favUri naming a real file, then relaunched so the
        // row reads that state from storage.
        firstSong().favUri = Uri.fromFile(kept).toString();
        ContentProvider.getInstance(activity).addToFavorite(firstSong(), activity);
        TestSupport.reset();
        activity = launchGallery().get();
        assertEquals(R.drawable.ic_heart_fav_red, icon(0, 0, R.id.favorite_item));

        tap(0, 0, R.id.favorite_item);
        assertEquals(R.drawable.ic_heart_fav, icon(0, 0, R.id.favorite_item));
        // Removing the favourite deletes the file that favUri names, and also its stored record.
        assertFalse(kept.exists());
        assertNull(ContentProvider.getInstance(activity).getIfFavorite(firstSong(), activity));
    }

    @Test
    public void theDownloadButtonHasDownloadManagerSaveTheSongInTheMusicFolder() {
        activity = launchGallery().get();
        tap(0, 0, R.id.downloadButton);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // One request goes to DownloadManager for the song's remote URL, saved under Music with
        // the file name taken from the URL.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://media.example.com/songs/track_01.mp3", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Music/track_01.mp3"));
        assertTrue(YandexMetrica.getReportedEvents().contains("Download {\"Tab\":\"0\"}"));
    }
}
