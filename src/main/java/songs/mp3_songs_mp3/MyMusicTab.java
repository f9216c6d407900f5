/*
 * Fragment tab that lists local music from ContentProvider for one tab id in a RecyclerView, as a
 * grid or a list chosen by the stored "viewModeList" flag and switched by OnViewModeChangeEvent.
 * onCreate builds the MusicLocalItemsAdapter before onCreateView runs. Each layout method then
 * wraps that adapter in a fresh AdWrapperAdapter and installs a new layout manager. The grid span
 * follows orientation, 2 columns in portrait and 3 otherwise, and onConfigurationChanged updates
 * it in place without rebuilding the adapter.
 */
package songs.mp3_songs_mp3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import songs.mp3_songs_mp3.adapters.AdWrapperAdapter;
import songs.mp3_songs_mp3.adapters.MusicLocalItemsAdapter;
import songs.mp3_songs_mp3.events.OnViewModeChangeEvent;
import songs.mp3_songs_mp3.utils.CommonUtils;
import songs.mp3_songs_mp3.utils.PersistantStorage;
import songs.mp3_songs_mp3.utils.WrapContentGridLayoutManager;
import songs.mp3_songs_mp3.utils.WrapContentLinearLayoutManager;

public class MyMusicTab extends BaseTab {

    /**
     * Kept so onConfigurationChanged can tell whether the grid or the list manager is in use.
     */
    private RecyclerView.LayoutManager manager;
    private View currentFragmentView;
    private int position;
    /**
     * Tab id used as the key into ContentProvider's url map and passed on to the adapter.
     */
    private int id;

    public MyMusicTab(int id, int position) {
        this.position = position;
        this.id = id;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A linear manager has no span, so only the grid is adjusted here.
        if(manager instanceof GridLayoutManager) {
            if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((GridLayoutManager) manager).setSpanCount(2);
            } else {
                ((GridLayoutManager) manager).setSpanCount(3);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        currentFragmentView = inflater.inflate(R.layout.grid_tab, container, false);
        // recyclerView and loadMoreButton are inherited fields that both layout methods use, so
        // they are assigned before either is called.
        recyclerView = currentFragmentView.findViewById(R.id.grid);
        loadMoreButton = currentFragmentView.findViewById(R.id.button_load_more);
        if (PersistantStorage.getProperty("viewModeList")) {
            setListLayout();
        } else {
            setGridLayout();
        }
        return currentFragmentView;
    }

    @Override
    protected void setGridLayout() {
        // Example: in landscape the span stays 3; in portrait it drops to 2, matching
        // onConfigurationChanged.
        int span = 3;
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            span = 2;
        }
        manager = new WrapContentGridLayoutManager(currentFragmentView.getContext(), span);
        recyclerView.setLayoutManager(manager);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(recyclerView.getLayoutParams());
        if(getActivity() != null) {
            // Bottom margin is 55 dp while ads are enabled and 0 when adDisabled; it is not set
            // when the fragment has no activity.
            lp.bottomMargin = CommonUtils.dpToPx(getActivity(), MyApplication.getInstance()
                    .adDisabled ? 0.0F : 55.0F);
        }
        recyclerView.setLayoutParams(lp);
        recyclerView.requestLayout();
        // A new wrapper is built on each call around the same adapter, with 4, the activity and
        // the load more button passed through.
        AdWrapperAdapter wrapperAdapter = new AdWrapperAdapter((RecyclerView.Adapter) adapter, recyclerView, 4, getActivity(), loadMoreButton);
        recyclerView.setAdapter(wrapperAdapter);
    }

    @Override
    protected void setListLayout() {
        manager = new WrapContentLinearLayoutManager(currentFragmentView.getContext());
        recyclerView.setLayoutManager(manager);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(recyclerView.getLayoutParams());
        if(getActivity() != null) {
            lp.bottomMargin = CommonUtils.dpToPx(getActivity(), MyApplication.getInstance()
                    .adDisabled ? 0.0F : 55.0F);
        }
        recyclerView.setLayoutParams(lp);
        recyclerView.requestLayout();
        AdWrapperAdapter wrapperAdapter = new AdWrapperAdapter((RecyclerView.Adapter) adapter, recyclerView, 4, getActivity(), loadMoreButton);
        recyclerView.setAdapter(wrapperAdapter);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewModeChange(OnViewModeChangeEvent event) {
        // EventBus delivers this on the main thread, so the RecyclerView can be rebuilt directly.
        if (event.isGrid()) {
            setGridLayout();
        } else {
            setListLayout();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so adapter exists by the time setGridLayout or setListLayout
        // wraps it.
        adapter = new MusicLocalItemsAdapter(ContentProvider.getInstance(getActivity()).getUrls()
                .get(getTabId()), getActivity());
        adapter.setCurrentTab(getTabId());
    }

    @Override
    protected int getTabId() {
        return id;
    }

    @Override
    void reloadAdapter() {
        // Replaces the adapter with one built from the current urls for this tab; within this
        // class it reaches the RecyclerView only when a layout method next wraps it.
        adapter = new MusicLocalItemsAdapter(ContentProvider.getInstance(getActivity())
                .getUrls().get(getTabId()), getActivity());
        adapter.setCurrentTab(getTabId());
    }
}
