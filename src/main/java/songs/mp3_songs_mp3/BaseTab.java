/*
 * Shows one tab's songs in a RecyclerView, as a list or a grid, and keeps the rows in step with
 * playback. onCreateView finds the views and calls showViewMode, which picks a layout manager.
 * Every layout change goes through showAdapter, which wraps the current adapter in a new
 * AdWrapperAdapter, so an adapter built by reloadAdapter reaches the screen only at the next
 * layout call. Track start and finish events from the bus are filtered by getTabId and passed to
 * adapter.updateVH. View-mode events re-lay out every registered tab at once.
 */
package songs.mp3_songs_mp3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import songs.mp3_songs_mp3.adapters.AdWrapperAdapter;
import songs.mp3_songs_mp3.events.OnTrackFinishEvent;
import songs.mp3_songs_mp3.events.OnTrackStartEvent;
import songs.mp3_songs_mp3.events.OnViewModeChangeEvent;
import songs.mp3_songs_mp3.interfaces.DownloadClickListener;
import songs.mp3_songs_mp3.interfaces.MusicItemsAdapterInterface;
import songs.mp3_songs_mp3.utils.AppEvents;
import songs.mp3_songs_mp3.utils.CommonUtils;
import songs.mp3_songs_mp3.utils.PersistantStorage;
import songs.mp3_songs_mp3.utils.WrapContentGridLayoutManager;
import songs.mp3_songs_mp3.utils.WrapContentLinearLayoutManager;

/**
 * A gallery tab: one list of songs, shown as a list or a grid by the stored "viewModeList" flag,
 * with native ads and paging from AdWrapperAdapter. Subclasses fill adapter in onCreate and
 * reloadAdapter. The tab listens on AppEvents from onCreate to onDestroy.
 */
public abstract class BaseTab extends Fragment {

    /**
     * Subclasses set this before the first layout call. showAdapter gives it the activity as
     * download listener and casts it to RecyclerView.Adapter, so the object must be both an
     * adapter and a MusicItemsAdapterInterface.
     */
    protected MusicItemsAdapterInterface adapter;
    /**
     * Null until onCreateView runs. setGridLayout and setListLayout read its context and layout
     * params, so the view must exist before they are called.
     */
    protected RecyclerView recyclerView;
    protected Button loadMoreButton;

    /**
     * The index of this tab's songs in ContentProvider's urls, also carried by track events.
     */
    protected abstract int getTabId();

    /**
     * Builds a new adapter over the tab's current songs. The list shows it after the next
     * setGridLayout or setListLayout.
     */
    abstract void reloadAdapter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription follows the fragment's life, not its view's, so it stays on the bus
        // while the view is rebuilt.
        AppEvents.register(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate. AppEvents skips a subscriber that is not
        // registered, so this call never fails on a second teardown.
        AppEvents.unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grid_tab, container, false);
        recyclerView = view.findViewById(R.id.grid);
        loadMoreButton = view.findViewById(R.id.button_load_more);
        // The first layout also attaches the adapter, because both layout setters end in
        // showAdapter.
        showViewMode();
        return view;
    }

    /**
     * Shows adapter as a list or a grid, as the stored "viewModeList" flag says.
     */
    void showViewMode() {
        if (PersistantStorage.getProperty("viewModeList")) {
            setListLayout();
        } else {
            setGridLayout();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a GridLayoutManager has a span count, so the list layout is left alone. Turning to
        // landscape changes a grid from 2 to 3 columns without rebuilding the adapter.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(gridSpan(newConfig));
        }
    }

    protected void setGridLayout() {
        showAdapter(new WrapContentGridLayoutManager(recyclerView.getContext(), gridSpan(getResources().getConfiguration())));
    }

    protected void setListLayout() {
        showAdapter(new WrapContentLinearLayoutManager(recyclerView.getContext()));
    }

    /**
     * Every tab on the bus gets this event, so one toggle switches all tabs, and each builds a new
     * AdWrapperAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewModeChange(OnViewModeChangeEvent event) {
        if (event.isGrid()) {
            setGridLayout();
        } else {
            setListLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackStart(OnTrackStartEvent event) {
        // Every tab sees every track event, and positions count within a tab. The id check keeps a
        // song at position 3 of tab 1 from marking row 3 of tab 0.
        if (event.getTab_id() == getTabId()) {
            adapter.updateVH(event.getPosition(), event.getTab_id(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackFinish(OnTrackFinishEvent event) {
        if (event.getTab_id() == getTabId()) {
            adapter.updateVH(event.getPosition(), event.getTab_id(), false);
        }
    }

    /**
     * 2 columns in portrait, 3 otherwise.
     */
    private static int gridSpan(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 3;
    }

    /**
     * Sets the manager, keeps the last rows clear of the banner (55 dp, 0 with ads disabled) and
     * wraps adapter in a new AdWrapperAdapter, a native ad after every four songs.
     */
    private void showAdapter(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
        // New FrameLayout params are built from the current ones so that a bottom margin can be
        // set on them.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(recyclerView.getLayoutParams());
        // With no activity attached the bottom margin is not set. With one, 55 dp at density 2
        // gives a margin of 110 px.
        if (getActivity() != null) {
            lp.bottomMargin = CommonUtils.dpToPx(getActivity(), MyApplication.getInstance()
                    .adDisabled ? 0.0F : 55.0F);
        }
        recyclerView.setLayoutParams(lp);
        // The new params and margin take effect only after another layout pass.
        recyclerView.requestLayout();
        // Row download taps go to the activity only if it implements DownloadClickListener.
        // Otherwise the adapter keeps whatever listener it already had.
        if (getActivity() instanceof DownloadClickListener) {
            adapter.setDownloadClickListener((DownloadClickListener) getActivity());
        }
        // The wrapper also gets loadMoreButton for paging. A new wrapper is built on every call,
        // so any state it keeps starts over with each mode switch or reload.
        AdWrapperAdapter wrapperAdapter = new AdWrapperAdapter((RecyclerView.Adapter) adapter, recyclerView, 4, getActivity(), loadMoreButton);
        recyclerView.setAdapter(wrapperAdapter);
    }
}
