/*
 * Builds the main screen's tabs in the same order ContentProvider indexes songs, so each pager
 * position equals its tab id: the categories first, then My music, then Search. The tabs are
 * registered with TabsService, which lets the search field and the permission result make a single
 * tab reload. The view-mode toggle stores the choice and broadcasts it, and every tab re-lays
 * itself out. After layout, the first row of the first tab anchors the showcase hints. Download
 * taps from rows come to onDownloadButtonClick and go to the system DownloadManager.
 */
package songs.mp3_songs_mp3;

import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import songs.mp3_songs_mp3.adapters.MusicItemsAdapter;
import songs.mp3_songs_mp3.datamodels.SongModel;
import songs.mp3_songs_mp3.events.OnViewModeChangeEvent;
import songs.mp3_songs_mp3.interfaces.DownloadClickListener;
import songs.mp3_songs_mp3.utils.AdHelper;
import songs.mp3_songs_mp3.utils.AppEvents;
import songs.mp3_songs_mp3.utils.AppmetricaEventsHelper;
import songs.mp3_songs_mp3.utils.PersistantStorage;

/**
 * The main screen: one tab per catalog category, then My music and Search, a search field, the
 * list or grid toggle and the ad banner. Row download buttons come here.
 */
public class GalleryActivity extends AppCompatActivity implements DownloadClickListener {
    /**
     * The request code that onRequestPermissionsResult matches.
     */
    private static final int AUDIO_PERMISSION_REQUEST = 1;

    /**
     * Set in onCreate to the number of categories, which is the My music tab id.
     */
    private int myMusicTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs take constructor arguments, so they are made anew here rather than restored.
        super.onCreate(null);
        MyApplication.setLocale(this);
        setContentView(R.layout.activity_gallery);
        // The player is shared through MyApplication and made only once, so a recreated activity
        // reuses it.
        if (MyApplication.getInstance().musicSrv == null) {
            MyApplication.getInstance().musicSrv = new MusicService(this);
        }

        List<String> titles = new ArrayList<>(ContentProvider.getInstance(this).getCategoryTitles());
        List<BaseTab> tabs = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            // Tab i gets i for both arguments, the same index ContentProvider uses for category i.
            tabs.add(new RegularTab(i, i));
        }
        myMusicTab = tabs.size();
        tabs.add(new MyMusicTab(myMusicTab, myMusicTab));
        titles.add(getString(R.string.tab_my_music));
        int searchTab = tabs.size();
        tabs.add(new SearchTab(searchTab, searchTab));
        titles.add(getString(R.string.tab_search));
        // TabsService keys the tabs by getTabId, which is how onTabDataChange(searchTab) below
        // finds the Search tab built here.
        TabsService.inst().setTabs(tabs);

        ViewPager pager = findViewById(R.id.pager);
        // A limit as large as the tab count creates every page up front and keeps its view while
        // swiping, so onTabDataChange can reach any tab.
        pager.setOffscreenPageLimit(tabs.size());
        // Only the visible tab is resumed; the other tabs stay started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the tab already built for this position instead of creating a new
                // fragment.
                return tabs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page change asks AdHelper for an interstitial with argument 0;
                // MusicService passes 1.
                AdHelper.getInstance().showInterstitialAd(0);
            }
        });

        EditText searchField = findViewById(R.id.search_field);
        // Runs for any editor action. The text is stored in MyApplication before the Search tab is
        // reloaded and brought to the front. Returning true consumes the action.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            MyApplication.getInstance().searchText = v.getText().toString();
            TabsService.inst().onTabDataChange(searchTab);
            pager.setCurrentItem(searchTab);
            return true;
        });

        ToggleButton viewModeToggle = findViewById(R.id.view_mode_toggle);
        // The toggle is checked for grid, while the stored flag is true for list, hence the
        // negation on both sides. A stored true leaves the toggle unchecked; checking it stores
        // false and sends isGrid true.
        viewModeToggle.setChecked(!PersistantStorage.getProperty("viewModeList"));
        viewModeToggle.setOnCheckedChangeListener((buttonView, isGrid) -> {
            PersistantStorage.addProperty("viewModeList", !isGrid);
            AppEvents.send(new OnViewModeChangeEvent(isGrid));
        });

        AdHelper.getInstance().init(this, null);

        // Once the gallery is laid out, the hints point at the first song row of the first tab.
        pager.post(() -> {
            // Runs after the pager's first layout. Only a MusicItemsAdapter row is used, so if
            // position 0 holds an ad row or nothing, no hint is shown.
            RecyclerView.ViewHolder row = tabs.get(0).recyclerView.findViewHolderForLayoutPosition(0);
            if (row instanceof MusicItemsAdapter.ViewHolder) {
                MyApplication.getInstance().createShowcase(this, ((MusicItemsAdapter.ViewHolder) row).getDownloadButton(), MyApplication.ShowcaseType.DOWNLOAD);
                MyApplication.getInstance().createShowcase(this, row.itemView.findViewById(R.id.favorite_item), MyApplication.ShowcaseType.FAVORITE);
            }
        });

        // The permission is asked for on every launch until it is granted.
        if (ContextCompat.checkSelfPermission(this, ContentProvider.AUDIO_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ContentProvider.AUDIO_PERMISSION}, AUDIO_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because a single permission was requested. A refusal
        // leaves My music empty.
        if (requestCode == AUDIO_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The reload makes the tab read ContentProvider again, which queries device songs
            // again while that list is empty.
            TabsService.inst().onTabDataChange(myMusicTab);
        }
    }

    /**
     * Has Android's DownloadManager save the song into the public Music folder, under the file
     * name that ends its url.
     */
    @Override
    public void onDownloadButtonClick(Integer position, SongModel songModel) {
        // Keeps the text after the last slash, so ".../music/song.mp3" gives "song.mp3". A url
        // with no slash is used whole, because lastIndexOf returns -1.
        String fileName = songModel.sound_url.substring(songModel.sound_url.lastIndexOf('/') + 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(songModel.sound_url))
                .setTitle(songModel.title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, fileName);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        // The song's tab id is sent as text.
        AppmetricaEventsHelper.downloadEventReport(String.valueOf(songModel.tab));
    }
}
