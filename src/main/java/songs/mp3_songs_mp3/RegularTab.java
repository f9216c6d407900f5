package songs.mp3_songs_mp3;

import android.os.Bundle;

import androidx.annotation.Nullable;

import songs.mp3_songs_mp3.adapters.MusicItemsAdapter;

/**
 * Tab showing the entry of ContentProvider's urls stored under id. getTabId() returns that id, so
 * onCreate and reloadAdapter() read the same entry.
 */
public class RegularTab extends BaseTab {
    private int position;

    public RegularTab(int id, int position) {
        this.position = position;
        this.id = id;

    }

    private int id;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new MusicItemsAdapter(ContentProvider.getInstance(getActivity()).getUrls().get(getTabId()), getActivity());
        adapter.setCurrentTab(getTabId());
    }


    @Override
    protected int getTabId() {
        return id;
    }

    @Override
    void reloadAdapter() {
        adapter = new MusicItemsAdapter(ContentProvider.getInstance(getActivity()).getUrls()
                .get(getTabId()), getActivity());
        adapter.setCurrentTab(getTabId());

    }
}
