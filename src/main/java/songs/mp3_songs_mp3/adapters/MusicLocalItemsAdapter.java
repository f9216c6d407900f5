/*
 * Binds locally stored songs in list or grid layout, with artwork from a local path and a play or
 * pause tap on each row. Taps go out as OnPlayEvent or OnPauseEvent through AppEvents, and the
 * playing state is written to both this adapter's list and ContentProvider's list for the tab.
 * Rows have no download or favorite controls.
 */
package songs.mp3_songs_mp3.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Collection;
import java.util.List;

import songs.mp3_songs_mp3.ContentProvider;
import songs.mp3_songs_mp3.R;
import songs.mp3_songs_mp3.datamodels.SongModel;
import songs.mp3_songs_mp3.events.OnPauseEvent;
import songs.mp3_songs_mp3.events.OnPlayEvent;
import songs.mp3_songs_mp3.interfaces.DownloadClickListener;
import songs.mp3_songs_mp3.interfaces.MusicItemsAdapterInterface;
import songs.mp3_songs_mp3.utils.AppEvents;
import songs.mp3_songs_mp3.utils.PersistantStorage;

public class MusicLocalItemsAdapter extends RecyclerView.Adapter<MusicLocalItemsAdapter.ViewHolder> implements MusicItemsAdapterInterface {


    /**
     * The constructor's list is kept and changed in place by setItems and clearItems.
     */
    private List<SongModel> items;
    private int currentTab  = 0;
    private Context context;

    public MusicLocalItemsAdapter(List<SongModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void setItems(Collection<SongModel> items) {
        // Appends to the current items; use clearItems first to replace them.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void clearItems() {
        if (items != null){
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    @Override
    public SongModel getItem(int position) {
        return items.get(position);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (PersistantStorage.getProperty("viewModeList")) {
             view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_local, parent, false);
        }
        else {
            view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_local, parent, false);

        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final SongModel model = items.get(position);
        holder.bind(model,position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void updateVH(int pos, int currentTab, boolean playing) {
        try {
            ContentProvider contentProvider = ContentProvider.getInstance(context);
            List<List<SongModel>> models = contentProvider.getUrls();
            SongModel songModel = models.get(currentTab).get(pos);
            items.get(pos).isPlaying = playing;
            songModel.isPlaying = playing;
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void setDownloadClickListener(DownloadClickListener listener) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private View view;
        private ImageView imageView;
        private TextView title;
        private TextView subtitle;
        private ImageView imageViewStart;
        private FrameLayout loadSoundSpinner;
        private View clickArea;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            imageView = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            imageViewStart = itemView.findViewById(R.id.imagePlay);
            loadSoundSpinner = itemView.findViewById(R.id.loadSoundSpinner);
            clickArea = itemView.findViewById(R.id.clickArea);
        }

        /**
         * Sets every visual state on both branches because holders are reused across songs.
         */
        void bind(final SongModel model, int pos) {

            title.setText(model.title);
            subtitle.setText(model.subtitle);
            // With no bitmapLocalUrl, a recycled row drops the earlier song's pending load and
            // artwork and shows the placeholder.
            if (model.bitmapLocalUrl != null) {
                Picasso.get().load(model.bitmapLocalUrl)
                        .placeholder(R.drawable.placeholder_song_dark)
                        .error(R.drawable.placeholder_song_dark)
                        .resize(200, 200)
                        .centerCrop()
                        .into(imageView);
            } else {
                Picasso.get().cancelRequest(imageView);
                imageView.setImageResource(R.drawable.placeholder_song_dark);
            }
            if (model.isLoading) loadSoundSpinner.setVisibility(View.VISIBLE);
            else
                loadSoundSpinner.setVisibility(View.GONE);

            // The background, play or stop icon and selected title all follow isPlaying, which
            // updateVH sets.
            if (model.isPlaying) {
                view.setBackgroundColor(context.getResources().getColor(R.color.listItemBgColorActive));
                imageViewStart.setImageResource(R.drawable.ic_stop_grey_400_24dp);
                title.setSelected(true);
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.listItemBgColor));
                imageViewStart.setImageResource(R.drawable.ic_play_arrow_grey_400_24dp);
                title.setSelected(false);
            }

            // Uses the position captured at bind time, sends pause or play for it and then redraws
            // all rows.
            clickArea.setOnClickListener(v -> {

                if (model.isPlaying){
                    AppEvents.send(new OnPauseEvent(pos));

                }
                else {
                    AppEvents.send(new OnPlayEvent(pos, model.tab));
                }
                notifyDataSetChanged();
            });
        }
    }


}
