/*
 * Robolectric tests for the gallery screen: its tabs and banner, paging of category lists with
 * native ad slots, lists with ads switched off, search, the device-music tab after the permission,
 * and the list/grid toggle. Each test resets shared state, launches the gallery through
 * TestSupport, and reaches a tab's RecyclerView and adapter through TestSupport.tab and rows.
 * Interstitials are counted as the difference in InterstitialAd.shownCount before and after an
 * action, so shows from earlier work do not affect the result.
 */
package songs.mp3_songs_mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static songs.mp3_songs_mp3.TestSupport.launchGallery;
import static songs.mp3_songs_mp3.TestSupport.rows;
import static songs.mp3_songs_mp3.TestSupport.tab;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import songs.mp3_songs_mp3.adapters.AdWrapperAdapter;
import songs.mp3_songs_mp3.adapters.MusicItemsAdapter;
import songs.mp3_songs_mp3.adapters.MusicLocalItemsAdapter;
import songs.mp3_songs_mp3.datamodels.SongModel;
import songs.mp3_songs_mp3.events.OnFillNativeAdsEvent;
import songs.mp3_songs_mp3.utils.PersistantStorage;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * View type reported for a native ad row; the tests compare getItemViewType against it.
     */
    private static final int AD = 600;
    /**
     * Page index of the My music tab, the fourth page.
     */
    private static final int MY_MUSIC = 3;
    /**
     * Page index of the Search tab, the last page.
     */
    private static final int SEARCH = 4;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Assumes the view with that id in the row is a TextView; a missing id throws
     * NullPointerException.
     */
    private static String rowText(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryShowsACategoryTabPerCatalogCategoryThenMyMusicAndSearchAndTheBanner() {
        GalleryActivity activity = launchGallery().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Three catalog categories followed by the two fixed tabs; the count check also proves
        // there is no extra page.
        String[] titles = {"Top hits", "Rock", "Chill", "My music", "Search"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        assertTrue(((ViewGroup) activity.findViewById(R.id.adBannerView)).getChildAt(0) instanceof AdView);

        // Position 0 is a song row because ads only fill the slots at positions 4, 9, 14 and so
        // on.
        RecyclerView.ViewHolder first = tab(activity, 0).recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Silver Road", rowText(first, R.id.title));
        assertEquals("Mira Vale", rowText(first, R.id.subtitle));

        int shown = InterstitialAd.shownCount;
        // Pages 1,0,1,0,1,0 make six page changes starting from page 0, and exactly one
        // interstitial is expected across all six.
        for (int i = 1; i <= 6; i++) {
            pager.setCurrentItem(i % 2);
        }
        assertEquals(shown + 1, InterstitialAd.shownCount);
    }

    @Test
    public void aLongCategoryShowsPagesOfThirtyWithANativeAdInEveryFifthSlot() {
        GalleryActivity activity = launchGallery().get();
        BaseTab topHits = tab(activity, 0);
        RecyclerView.Adapter<?> rows = rows(topHits);
        // The first page is 30 rows: 24 songs plus 6 ads at positions 4, 9, 14, 19, 24 and 29.
        assertEquals(30, rows.getItemCount());
        for (int position = 0; position < 30; position++) {
            assertEquals(position % 5 == 4, rows.getItemViewType(position) == AD);
        }
        assertEquals(View.GONE, topHits.loadMoreButton.getVisibility());
        // The load-more button appears only once the list is scrolled to its last row; idle lets
        // the scroll handling run first.
        topHits.recyclerView.scrollToPosition(29);
        TestSupport.idle();
        assertEquals(View.VISIBLE, topHits.loadMoreButton.getVisibility());
        int shown = InterstitialAd.shownCount;
        topHits.loadMoreButton.performClick();
        TestSupport.idle();
        // 36 songs and an ad after every four of them
        assertEquals(36 + 8, rows.getItemCount());
        // Position 39 holds the eighth ad (4 + 5 × 7); a ninth ad would sit at 44, past the end,
        // so the list ends on a song.
        assertEquals(AD, rows.getItemViewType(39));
        // A load-more click also counts toward an interstitial; here it shows one.
        assertEquals(shown + 1, InterstitialAd.shownCount);
    }

    @Test
    public void songsArrivingAfterAnEmptyCountStillPageAndAdsPlacedInAFullPageKeepItsCount() {
        GalleryActivity activity = launchGallery().get();
        BaseTab topHits = tab(activity, 0);
        MusicItemsAdapter songs = new MusicItemsAdapter(new ArrayList<>(), activity);
        // Built by hand around an empty songs adapter, so the row count starts at 0 before any
        // song arrives.
        AdWrapperAdapter rows = new AdWrapperAdapter(songs, topHits.recyclerView, 4, activity, topHits.loadMoreButton);
        assertEquals(0, rows.getItemCount());
        int[] told = {0};
        // The observer keeps a tally the way a RecyclerView would: a full change resets it to the
        // current count and an insert adds to it. At the end the tally must equal the real count.
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = rows.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }
        });
        // The songs of the first category arriving after the empty start must still produce the
        // 30-row first page.
        songs.setItems(ContentProvider.getInstance(activity).getUrls().get(0));
        assertEquals(30, rows.getItemCount());
        // Filling ads into a page that already has 30 rows turns slot 29 into an ad without
        // growing the list, and the observer's tally stays at 30.
        rows.fillListWithAd(new OnFillNativeAdsEvent());
        assertEquals(AD, rows.getItemViewType(29));
        assertEquals(30, rows.getItemCount());
        assertEquals(30, told[0]);
    }

    @Test
    public void withAdsDisabledEveryRowShowsAtOnceAndNoAdIsPlaced() {
        // Set before launch so the tabs are built with ads off; all 36 songs of the first category
        // then show at once, with no paging.
        MyApplication.getInstance().adDisabled = true;
        RecyclerView.Adapter<?> rows = rows(tab(launchGallery().get(), 0));
        assertEquals(36, rows.getItemCount());
        for (int position = 0; position < 36; position++) {
            assertFalse(rows.getItemViewType(position) == AD);
        }
    }

    /**
     * Types the query and fires the keyboard's search action, as a user pressing search would.
     */
    private static void search(GalleryActivity activity, String query) {
        EditText field = activity.findViewById(R.id.search_field);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchShowsTheSongsWhoseTitleOrArtistMatchesInAnyCase() {
        GalleryActivity activity = launchGallery().get();
        // An uppercase query that still finds mixed-case titles shows that matching ignores case;
        // searching also moves the pager to the Search tab.
        search(activity, "BLUE");
        assertEquals(SEARCH, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        BaseTab searchTab = tab(activity, SEARCH);
        assertEquals(13, ((RecyclerView.Adapter<?>) searchTab.adapter).getItemCount());
        // The title Summer River does not contain blue, so this result matches through its artist.
        assertEquals("Summer River", searchTab.adapter.getItem(0).title);
        assertEquals("Blue Echo", searchTab.adapter.getItem(1).title);
        assertEquals(View.VISIBLE, searchTab.recyclerView.getVisibility());
    }

    @Test
    public void searchWithoutMatchNamesTheQueryAndAnEmptySearchPromptsForOne() {
        GalleryActivity activity = launchGallery().get();
        View searchView = tab(activity, SEARCH).getView();
        TextView result = searchView.findViewById(R.id.searchResultText);
        // This prompt is shown before any search has run.
        assertEquals("Type a song or an artist to search", result.getText().toString());
        search(activity, "zzz");
        assertEquals("Nothing found for \"zzz\"", result.getText().toString());
        // When nothing matches, the list itself is hidden and only the message remains.
        assertEquals(View.GONE, searchView.findViewById(R.id.grid).getVisibility());
        // An empty query brings back the prompt instead of a nothing-found message.
        search(activity, "");
        assertEquals("Type a song or an artist to search", result.getText().toString());
    }

    @Test
    public void myMusicListsTheDeviceSongsOnceTheReadPermissionIsGranted() {
        ActivityController<GalleryActivity> controller = launchGallery();
        GalleryActivity activity = controller.get();
        // Launching the gallery asks for the audio permission, and the tab stays empty until it is
        // granted.
        assertEquals(ContentProvider.AUDIO_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, rows(tab(activity, MY_MUSIC)).getItemCount());

        // The device song is put in place before the grant callback, which is called directly with
        // request code 1.
        TestSupport.deviceHoldsOneSong();
        activity.onRequestPermissionsResult(1, new String[]{ContentProvider.AUDIO_PERMISSION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idle();
        BaseTab myMusic = tab(activity, MY_MUSIC);
        assertEquals(1, rows(myMusic).getItemCount());
        RecyclerView.ViewHolder row = myMusic.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Home Recording", rowText(row, R.id.title));
        assertEquals("Me", rowText(row, R.id.subtitle));

        // The row, recycled for a device song without artwork, shows the placeholder.
        ImageView art = row.itemView.findViewById(R.id.image);
        // A bitmap left in the view stands for earlier artwork, so the check below proves that
        // binding replaces it.
        art.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        MusicLocalItemsAdapter local = (MusicLocalItemsAdapter) myMusic.adapter;
        local.setItems(List.of(new SongModel(MY_MUSIC, true, "Voice Memo", "/sdcard/Music/memo.mp3", null, "Me")));
        local.onBindViewHolder((MusicLocalItemsAdapter.ViewHolder) row, 1);
        assertEquals(R.drawable.placeholder_song_dark, shadowOf(art.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theToggleSwitchesEveryTabToAGridOfTwoColumnsInPortraitAndThreeInLandscape() {
        // The test starts in list mode, so the click below switches to grid.
        PersistantStorage.addProperty("viewModeList", true);
        ActivityController<GalleryActivity> controller = launchGallery();
        GalleryActivity activity = controller.get();
        activity.findViewById(R.id.view_mode_toggle).performClick();
        TestSupport.idle();
        assertFalse(PersistantStorage.getProperty("viewModeList"));
        // All five tabs switch, not only the visible one.
        for (int page = 0; page < 5; page++) {
            RecyclerView.LayoutManager manager = tab(activity, page).recyclerView.getLayoutManager();
            assertEquals(2, ((GridLayoutManager) manager).getSpanCount());
        }
        View row = tab(activity, 0).recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // In grid mode the first child of a row is laid out vertically.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) ((ViewGroup) row).getChildAt(0)).getOrientation());

        // Switching to landscape and delivering the configuration change rebuilds the grid with
        // three columns.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(3, ((GridLayoutManager) tab(activity, 0).recyclerView.getLayoutManager()).getSpanCount());

        // Toggling back stores list mode and takes the grid manager away from tab 0.
        activity.findViewById(R.id.view_mode_toggle).performClick();
        assertTrue(PersistantStorage.getProperty("viewModeList"));
        assertFalse(tab(activity, 0).recyclerView.getLayoutManager() instanceof GridLayoutManager);
    }
}
