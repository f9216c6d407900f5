/*
 * Shows a user-supplied RecyclerView adapter with native ads mixed in at a fixed interval, and
 * reveals the list thirty rows at a time. Ads are held in a SparseArray keyed by their position in
 * the combined list. Every other position is mapped back to the user adapter by subtracting the
 * number of ads before it. Whenever the user adapter changes, an OnFillNativeAdsEvent goes out on
 * the app event bus, and fillListWithAd places new ads while the adapter is attached and
 * registered. A "load more" view raises the page, and a scroll listener shows or hides that view
 * near the end of the list.
 */
package songs.mp3_songs_mp3.adapters;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import songs.mp3_songs_mp3.MyApplication;
import songs.mp3_songs_mp3.R;
import songs.mp3_songs_mp3.events.OnFillNativeAdsEvent;
import songs.mp3_songs_mp3.utils.AdHelper;
import songs.mp3_songs_mp3.utils.AppEvents;
import songs.mp3_songs_mp3.utils.AppmetricaEventsHelper;
import songs.mp3_songs_mp3.utils.PersistantStorage;

public class AdWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type returned for ad rows; the user adapter's own view types are passed through
     * unchanged, so none of them may equal this value.
     */
    private static final int VIEW_HOLDER_NATIVE_AD_TYPE = 600;
    /**
     * How close, in rows, the last visible row must be to the end before the load-more view is
     * shown.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    private RecyclerView.Adapter userAdapter;
    /**
     * Ads keyed by their position in the combined list; keys rise in steps of nativeStep because
     * each new key is the last key plus nativeStep.
     */
    private SparseArray<UnifiedNativeAd> nativeAdList = new SparseArray<>();
    /**
     * Distance between ad positions: numberToSkip user rows, then one ad.
     */
    private int nativeStep;

    /**
     * Number of thirty-row pages currently revealed; raised by each load-more click.
     */
    private int page = 1;

    private boolean lastPage = false;

    /**
     * Starts native ad loading through AdHelper, then wires the load-more click, the scroll
     * listener and an observer on the wrapped adapter.
     */
    public AdWrapperAdapter(final RecyclerView.Adapter adapter, final RecyclerView recyclerView, int numberToSkip, final Activity activity, final View loadMoreView) {

        userAdapter = adapter;
        nativeStep = numberToSkip + 1;

        AdHelper.getInstance().loadNativeAds(activity);

        // A click reveals thirty more rows and refreshes both adapters. It also asks AdHelper to
        // show an interstitial and reports the load-more event.
        loadMoreView.setOnClickListener(v -> {
            page += 1;
            notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            AdHelper.getInstance().showInterstitialAd();
            AppmetricaEventsHelper.loadMoreEventReport();

        });


        // The scroll listener is installed only for LinearLayoutManager and its subclasses; any
        // other layout manager gets no load-more view handling.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Removes every scroll listener already on the RecyclerView, not only ones added here.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Example: with 30 rows shown and the last visible index 28, 30 <= 28 + 2, so
                    // the view appears unless lastPage is set.
                    if (!lastPage && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Starts the fade only when the visibility is actually changing, so
                        // repeated scroll callbacks do not restart the animation.
                        if (loadMoreView.getVisibility() != View.VISIBLE) {

                            loadMoreView.startAnimation(AnimationUtils.loadAnimation(activity,
                                    android.R.anim.fade_in));
                        }
                        loadMoreView.setVisibility(View.VISIBLE);

                    } else {
                        if (loadMoreView.getVisibility() != View.GONE) {

                            loadMoreView.startAnimation(AnimationUtils.loadAnimation(activity,
                                    android.R.anim.fade_out));
                        }
                        loadMoreView.setVisibility(View.GONE);

                    }

                }
            });
        }

        // Any full change or insertion in the wrapped adapter refreshes the whole wrapper, because
        // positions shift around the ads. It then asks for ads to fill the new rows.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                AdWrapperAdapter.this.notifyDataSetChanged();

                AppEvents.send(new OnFillNativeAdsEvent());
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                AdWrapperAdapter.this.notifyDataSetChanged();

                AppEvents.send(new OnFillNativeAdsEvent());
            }
        });
    }


    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops fill events once the list is detached; they are received again only after the next
        // attach.
        AppEvents.unregister(this);

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration is what lets fillListWithAd receive OnFillNativeAdsEvent, so ads are placed
        // only while the adapter is attached.
        AppEvents.register(this);
    }

    @NonNull
    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //we are creating a ViewHolder that contain an NativeAdView in its root
        if (viewType == VIEW_HOLDER_NATIVE_AD_TYPE) {
            View view;
            // The stored view-mode flag picks the list or grid ad layout, so ad rows match the
            // layout the user rows use.
            if (PersistantStorage.getProperty("viewModeList")) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ad, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_ad, parent, false);
            }

            return new NativeCustomAdViewHolder(view);

        }else
        return userAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Ad holders are bound to the ad stored at the raw position; every other holder gets the
        // position translated into the user adapter.
        if (holder instanceof NativeCustomAdViewHolder) {
            ((NativeCustomAdViewHolder) holder).bind(nativeAdList.get(position));
        } else
            userAdapter.onBindViewHolder(holder, getPositionInUserAdapter(position));

    }


    @Override
    public int getItemCount() {
        int count = 0;
        count += getNativeAdsCount();
        count += getUserAdapterItemCount();

        // Example: page 1 with 45 items reports 30. After one click, 60 > 45, so lastPage turns
        // true and all 45 are reported. lastPage follows the current count, so an empty list
        // before the data loads still pages later, and with ads disabled the full count is shown
        // at once.
        lastPage = page * 30 > count || MyApplication.getInstance().adDisabled;

        return !lastPage ? page * 30 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // A position is an ad row only if an ad is stored at that key; positions set aside for ads
        // that were never loaded stay user rows.
        if (isNativeAdPosition(position)) {
            return VIEW_HOLDER_NATIVE_AD_TYPE;
        }
        return userAdapter.getItemViewType(getPositionInUserAdapter(position));
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof NativeCustomAdViewHolder) {
            ((NativeCustomAdViewHolder) holder).recycle();
        }
    }

    /**
     * Releases every stored ad and empties the map, after which all positions map straight to user
     * rows.
     */
    public void destroyNativeAds() {
        if (nativeAdList != null) {
            for (int i = 0; i < nativeAdList.size(); i++) {
                nativeAdList.valueAt(i).destroy();
            }
            nativeAdList.clear();
        }
    }

    private int getNativeAdsCount() {
        if (nativeAdList != null) {
            return nativeAdList.size();
        }
        return 0;

    }

    private int getUserAdapterItemCount() {
        if (userAdapter != null) {
            return userAdapter.getItemCount();

        }
        return 0;
    }

    private boolean isNativeAdPosition(int position) {
        return nativeAdList.get(position) != null;

    }

    private int getPositionInUserAdapter(int position) {
        // The offset is the number of ads before this position, capped by the number of ads
        // stored. Example with nativeStep 5 and ads at 4 and 9: position 7 gives 7/5 = 1, so the
        // offset is 1 and the user row is 6. Position 3 gives 0 and maps to 3.
        int offset = Math.min(nativeAdList.size(), position / nativeStep);
        return position - offset;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillListWithAd(OnFillNativeAdsEvent event) { //add in a position %nativeStep==nativeStep-1;

        // Keeps placing ads at successive slots until a slot is taken or lies past the visible
        // count. It stops early when AdHelper has no ad ready.
        int nextPosition = findNextAdPosition();
        while (canUseThisPosition(nextPosition)) {

            UnifiedNativeAd nativeAd = AdHelper.getInstance().getNativeAd();
            if (nativeAd == null) return;

            int countBefore = getItemCount();
            nativeAdList.put(nextPosition, nativeAd);

            // While the count is held at page * 30, the ad pushes the last row out of the page
            // instead of adding one.
            if (getItemCount() > countBefore) notifyItemInserted(nextPosition);
            else notifyItemRangeChanged(nextPosition, countBefore - nextPosition);

            nextPosition = findNextAdPosition();
        }
    }

    /**
     * The first ad goes at nativeStep - 1, then one slot every nativeStep rows. With numberToSkip
     * 4 that is 4, 9, 14 and so on.
     */
    private int findNextAdPosition() {
        if (nativeAdList.size() > 0) {
            return nativeAdList.keyAt(nativeAdList.size() - 1) + nativeStep;
        } else
            return (nativeStep - 1);
    }

    private boolean canUseThisPosition(int p) {
        // getItemCount also updates lastPage to the current count.
        return nativeAdList.get(p) == null && getItemCount() > p;
    }

    /**
     * Holds the ad layout and tells the ad view which child views show the media, headline, call
     * to action and advertiser.
     */
    static class NativeCustomAdViewHolder extends RecyclerView.ViewHolder {

        private UnifiedNativeAdView adView;
        private TextView adTitle;
        private TextView adCallToAction;
        private MediaView nativeIconView;

        public UnifiedNativeAdView getAdView() {
            return adView;
        }


        NativeCustomAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.custom_native_view);


            adTitle = view.findViewById(R.id.ad_title);
            adCallToAction = view.findViewById(R.id.ad_call_to_action);
            nativeIconView = view.findViewById(R.id.ad_image);


            adView.setMediaView(nativeIconView);
            adView.setHeadlineView(adTitle);
            adView.setCallToActionView(adCallToAction);
            adView.setAdvertiserView(adView.findViewById(R.id.ad_sponsored));

        }

        /**
         * Fills the headline and call-to-action text, then hands the ad to the ad view last, after
         * its assets are set.
         */
        void bind(UnifiedNativeAd nativeAd) {
            if (adView.getHeadlineView()!=null){
                ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }

            // Marks the title selected, as the song rows do for the playing item.
            adTitle.setSelected(true);

            if (adView.getCallToActionView()!=null){
                ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            adView.setNativeAd(nativeAd);

        }

        void recycle() {
        }
    }
}
