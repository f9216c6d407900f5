package songs.mp3_songs_mp3;

import android.os.Bundle;

import androidx.annotation.Nullable;

import songs.mp3_songs_mp3.adapters.MusicItemsAdapter;

/**
 * Tab showing the entry of ContentProvider's urls stored under id. A() returns that id, so
 * onCreate and B() read the same entry.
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
        b = new MusicItemsAdapter(ContentProvider.getInstance(getActivity()).getUrls().get(A()), getActivity());
        b.setCurrentTab(A());
    }


    @Override
    protected int A() {
        return id;
    }

    @Override
    void B() {
        b = new MusicItemsAdapter(ContentProvider.getInstance(getActivity()).getUrls()
                .get(A()), getActivity());
        b.setCurrentTab(A());

    }
}
