/*
 * Binds song rows, in list or grid layout, and turns row taps into play or pause events sent
 * through AppEvents. Each bind reads favorite state from ContentProvider and fills it into the
 * SongModel. Tapping the heart on a song that is not yet a favorite downloads its sound, stores it
 * through ContentProvider and reports the result with OnFavResultEvent. The playing state is kept
 * on the SongModel objects: both this adapter's list and ContentProvider's per-tab lists get it,
 * and every row is then redrawn.
 */
package songs.mp3_songs_mp3.adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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
import songs.mp3_songs_mp3.TabsService;
import songs.mp3_songs_mp3.datamodels.FavoriteItem;
import songs.mp3_songs_mp3.datamodels.SongModel;
import songs.mp3_songs_mp3.events.OnFavResultEvent;
import songs.mp3_songs_mp3.events.OnPauseEvent;
import songs.mp3_songs_mp3.events.OnPlayEvent;
import songs.mp3_songs_mp3.interfaces.DownloadClickListener;
import songs.mp3_songs_mp3.interfaces.MusicItemsAdapterInterface;
import songs.mp3_songs_mp3.utils.AppEvents;
import songs.mp3_songs_mp3.utils.AppmetricaEventsHelper;
import songs.mp3_songs_mp3.utils.DownloadHelper;
import songs.mp3_songs_mp3.utils.PersistantStorage;

public class MusicItemsAdapter extends RecyclerView.Adapter<MusicItemsAdapter.ViewHolder> implements MusicItemsAdapterInterface {


    /**
     * The list passed to the constructor is kept and changed in place, so whoever passed it sees
     * the additions and clears made here.
     */
    private List<SongModel> items;
    private int currentTab  = 0;
    Context context;
    private DownloadClickListener downloadListener;

    public MusicItemsAdapter(List<SongModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void setItems(Collection<SongModel> items) {
        // Appends to the current items rather than replacing them; call clearItems first to
        // replace the contents.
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

    @Override
    public void setDownloadClickListener(DownloadClickListener listener) {
        this.downloadListener = listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (PersistantStorage.getProperty("viewModeList")) {
             view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        }
        else {
            view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);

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
    public void updateVH(int pos, int currentTab, boolean playing){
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

    public class ViewHolder extends RecyclerView.ViewHolder {


        private View view;
        private ImageView imageView;
        private TextView title;
        private TextView subtitle;
        private ImageView downloadButton;
        private ImageView imageViewStart;
        ImageView favButton;
        FrameLayout loadSoundSpinner;
        private View clickArea;
        ObjectAnimator animator;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            imageView = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            downloadButton = itemView.findViewById(R.id.downloadButton);
            imageViewStart = itemView.findViewById(R.id.imagePlay);
            favButton = itemView.findViewById(R.id.favorite_item);
            loadSoundSpinner = itemView.findViewById(R.id.loadSoundSpinner);
            clickArea = itemView.findViewById(R.id.clickArea);
        }

        /**
         * Holders are reused, so every visual state set here is set on both branches. Leaving one
         * out would carry the last song's state into the row.
         */
        void bind(final SongModel model, int pos) {

            title.setText(model.title);
            subtitle.setText(model.subtitle);
            Picasso.get().load(model.image_id)
                    .placeholder(R.drawable.gradient_drawable)
                    .resize(200,200)
                    .centerCrop()
                    .into(imageView);

            if (model.isLoading) loadSoundSpinner.setVisibility(View.VISIBLE);
            else
                loadSoundSpinner.setVisibility(View.GONE);


            // Clears any scale and animation left by a previously bound playing song before
            // deciding whether this one pulses.
            downloadButton.setScaleX(1);
            downloadButton.setScaleY(1);
            downloadButton.clearAnimation();
            downloadButton.animate().cancel();
            if (animator != null) {
                animator.cancel();
            }
            if (model.isPlaying) {
                view.setBackgroundColor(context.getResources().getColor(R.color.listItemBgColorActive));
                imageViewStart.setImageResource(R.drawable.ic_stop_grey_400_24dp);
                title.setSelected(true);
                // The playing row's download button pulses between its normal size and 1.4 times,
                // each half taking 310 ms, repeating until the next bind cancels it.
                animator = ObjectAnimator.ofPropertyValuesHolder(downloadButton,
                        PropertyValuesHolder.ofFloat("scaleX",1.4f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.4f));
                animator.setDuration(310);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
                animator.start();

            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.listItemBgColor));
                imageViewStart.setImageResource(R.drawable.ic_play_arrow_grey_400_24dp);
                title.setSelected(false);
                downloadButton.animate().cancel();
            }

            // Favorite state is looked up again on every bind, and favUri is taken from the stored
            // favorite entry when there is one.
            FavoriteItem fItem = ContentProvider.getInstance(context).getIfFavorite(model,context);
            model.isFavorite = fItem != null;
            if (model.isFavorite){
                model.favUri = fItem.uri;
            }

            if (model.isFavorite) {
                favButton.setImageResource(R.drawable.ic_heart_fav_red);

            }
            else {
                favButton.setImageResource(R.drawable.ic_heart_fav);
            }

            favButton.setOnClickListener(v -> {
                DownloadHelper helper = new DownloadHelper();
                // For a current favorite the heart turns grey at once and the uri is cleared
                // before calling addToFavorite. model.isFavorite is not changed here; the next
                // bind reads it again from ContentProvider.
                if (model.isFavorite) {
                    model.favUri = null;
                    favButton.setImageResource(R.drawable.ic_heart_fav);
                    ContentProvider.getInstance(context).addToFavorite(model, context);
                    AppEvents.send(new OnFavResultEvent(true, false));
                    TabsService.inst().onTabDataChange(model.tab);
                    return;
                }

                loadSoundSpinner.setVisibility(View.VISIBLE);
                helper.downloadFavoriteMusic(model.sound_url,
                        model.sound_url.substring(model.sound_url.lastIndexOf('/')+1),
                        new DownloadHelper.DownloadFavoriteMusicListener() {
                            @Override
                            public void downloadSuccess(String uri) {
                                model.favUri = uri;
                                ContentProvider.getInstance(context).addToFavorite(model, context);
                                loadSoundSpinner.setVisibility(View.GONE);
                                // Whether the song ended up a favorite is read back from
                                // model.isFavorite after addToFavorite returns, and the heart and
                                // reported event follow that value.
                                if (model.isFavorite) {

                                    favButton.setImageResource(R.drawable.ic_heart_fav_red);
                                    AppEvents.send(new OnFavResultEvent(true, true));
                                    AppmetricaEventsHelper.favoriteEventReport(model.tab, model.id);
                                } else {
                                    model.favUri = null;
                                    favButton.setImageResource(R.drawable.ic_heart_fav);
                                    AppEvents.send(new OnFavResultEvent(true, false));
                                }
                                TabsService.inst().onTabDataChange(model.tab);
                            }

                            @Override
                            public void downloadFailed() {
                                loadSoundSpinner.setVisibility(View.GONE);
                            }
                        }, context);

            });

            // The click handler is attached only if a listener was set before this bind; the
            // listener is checked again when the click happens.
            if (downloadListener != null){

                downloadButton.setOnClickListener(v -> {
                    if (downloadListener != null){
                        downloadListener.onDownloadButtonClick(pos,model);
                    }
                });
            }

            // pos is the position captured at bind time. The tap sends pause or play for that row,
            // then redraws every row so the background and icons follow isPlaying.
            clickArea.setOnClickListener(v -> {

                if (model.isPlaying) AppEvents.send(new OnPauseEvent(pos));
                else AppEvents.send(new OnPlayEvent(pos, model.tab));
                notifyDataSetChanged();
            });
        }

        public ImageView getDownloadButton() {
            return downloadButton;
        }
    }
}
