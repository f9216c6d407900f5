/*
 * Shows the songs found for the application-wide search text in a grid, with a no-data panel that
 * replaces the grid when nothing is found. onCreate runs the search only when no results are held
 * yet, and reloadAdapter reruns it, updates the panel if the view exists, broadcasts
 * OnSearchTabUpdateEvent and refills the adapter. onCreateView applies the same panel rules to a
 * new view.
 */
package songs.mp3_songs_mp3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import songs.mp3_songs_mp3.adapters.MusicItemsAdapter;
import songs.mp3_songs_mp3.datamodels.SongModel;
import songs.mp3_songs_mp3.events.OnSearchTabUpdateEvent;
import songs.mp3_songs_mp3.utils.AppEvents;

public class SearchTab extends BaseTab {
    private int position;

    public SearchTab(int id, int position) {

        this.position = position;
        this.id = id;
    }

    private int id;

    /**
     * Latest search results; onCreate searches only while this is null or empty.
     */
    private List<SongModel> songModelList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (songModelList == null || songModelList.isEmpty()) {
            // Searches with the text held in the application instance, so the tab shows whatever
            // search is currently active.
            songModelList = ContentProvider.getInstance(getActivity()).searchTracks(MyApplication.getInstance().searchText);
        }

        adapter = new MusicItemsAdapter(songModelList, getActivity());
        adapter.setCurrentTab(getTabId());

    }

    @Override
    protected int getTabId() {
        return id;
    }

    @Override
    void reloadAdapter() {

        // Always searches again, replacing results kept from onCreate.
        songModelList = ContentProvider.getInstance(getActivity()).searchTracks(MyApplication.getInstance().searchText);
        View view =getView();
        // Without a created view, only the event and the adapter are updated.
        if(view!=null){
            View currentNoDataView = view.findViewById(R.id.search_no_data_view);
            TextView resultText = currentNoDataView.findViewById(R.id.searchResultText);
            if (songModelList != null && songModelList.size() > 0) {
                currentNoDataView.setVisibility(View.GONE);
                view.findViewById(R.id.grid).setVisibility(View.VISIBLE);


            } else if (MyApplication.getInstance().searchText!=null&&!MyApplication.getInstance().searchText.isEmpty()) {
                resultText.setText(getString(R.string.search_not_found, MyApplication.getInstance().searchText));
                currentNoDataView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.grid).setVisibility(View.GONE);

            } else {
                resultText.setText(R.string.search_empty_text);
                currentNoDataView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.grid).setVisibility(View.GONE);

            }
        }
        // Sent on every reload, whether or not the view exists or anything was found.
        AppEvents.send(new OnSearchTabUpdateEvent());
        // An empty result leaves the adapter's previous items in place; the hidden grid keeps them
        // out of sight.
        if (songModelList != null && songModelList.size() > 0) {
            adapter.clearItems();
            adapter.setItems(songModelList);
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Applies the same visibility rules as reloadAdapter() to a newly created view. The layout must
        // contain search_no_data_view with searchResultText, and a grid.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The visibility rules run only when the base class returned a view.
        if (view != null) {

            View currentNoDataView = view.findViewById(R.id.search_no_data_view);
            TextView resultText = currentNoDataView.findViewById(R.id.searchResultText);
            if (songModelList != null && songModelList.size() > 0) {
                currentNoDataView.setVisibility(View.GONE);
                view.findViewById(R.id.grid).setVisibility(View.VISIBLE);


            } else if (MyApplication.getInstance().searchText!=null&&!MyApplication.getInstance().searchText.isEmpty()) {
                resultText.setText(getString(R.string.search_not_found, MyApplication.getInstance().searchText));
                currentNoDataView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.grid).setVisibility(View.GONE);

            } else {
                resultText.setText(R.string.search_empty_text);
                currentNoDataView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.grid).setVisibility(View.GONE);

            }
        }

        return view;
    }
}
