/*
 * A process-wide map from tab id to tab fragment, filled by GalleryActivity. onTabDataChange
 * rebuilds the adapter first and then re-applies the view mode, because only showViewMode attaches
 * the new adapter to the list.
 */
package songs.mp3_songs_mp3;

import android.util.SparseArray;

import java.util.List;

/**
 * Holds the gallery's tabs by id, so code that changes a tab's songs can have that tab show them.
 */
public class TabsService {
    private static TabsService INSTANCE;

    /**
     * Keyed by getTabId, so a second tab with the same id replaces the first.
     */
    private final SparseArray<BaseTab> tabs = new SparseArray<>();

    public static TabsService inst() {
        if (INSTANCE == null) {
            INSTANCE = new TabsService();
        }
        return INSTANCE;
    }

    /**
     * Replaces the tabs held before.
     */
    public void setTabs(List<BaseTab> newTabs) {
        tabs.clear();
        for (BaseTab tab : newTabs) {
            tabs.put(tab.getTabId(), tab);
        }
    }

    /**
     * Rebuilds the adapter of the tab with that id and shows it in the current view mode. A tab
     * without a view yet reads its songs when the view is made.
     */
    public void onTabDataChange(int tab) {
        BaseTab baseTab = tabs.get(tab);
        // A null view means onCreateView has not run or the view was destroyed, and the tab's
        // recyclerView can't be laid out then.
        if (baseTab == null || baseTab.getView() == null) {
            return;
        }
        baseTab.reloadAdapter();
        baseTab.showViewMode();
    }
}
