/*
 * Manages AdMob interstitial, banner, rewarded and native ads through one shared instance. init
 * first sets the promo flag by checking whether the given package is installed. It then requests
 * consent status; the callback sets paStatus, passes consent to the mediation networks and calls
 * initAdsWithConsent, which builds the interstitial and banner. Every request built here adds the
 * AdMob "npa" extra whenever paStatus is false, so consent should be settled before loading.
 * Showing is gated by trigger counters, a disable flag and a banner hide counter, and native ads
 * pile up in a list that getNativeAd samples at random.
 */
package songs.mp3_songs_mp3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import songs.mp3_songs_mp3.MyApplication;
import songs.mp3_songs_mp3.R;
import songs.mp3_songs_mp3.events.OnFillNativeAdsEvent;
import songs.mp3_songs_mp3.events.OnRewardPremiumShowEvent;

public class AdHelper {
    public static final String LOG_TAG = "AD HELPER";
    public static final String URL_PACKAGE = "https://drive.google.com/uc?export=download&id=FILE_ID";
    /**
     * True when the package passed to init is installed; it switches interstitial, banner and
     * native loads to the promo unit ids, while both rewarded ads keep their own fixed units.
     */
    public static boolean promo = false;
    private static AdHelper INSTANCE;
    //  ---> Test Mode Unit ids <---
    public static final String AD_REWARD_UNIT_TEST = "ca-app-pub-0000000000000000/0000000009";
    public static final String AD_INTERSTITIAL_UNIT_TEST = "ca-app-pub-0000000000000000/0000000006";
    public static final String AD_NATIVE_UNIT_TEST = "ca-app-pub-0000000000000000/0000000008";
    public static final String AD_BANNER_UNIT_TEST = "ca-app-pub-0000000000000000/0000000004";
    public static final String AD_APP_OPEN_UNIT_TEST = "ca-app-pub-0000000000000000/0000000002";
    //  ========> Release Mode Unit ids <========
    public static final String AD_REWARD_UNIT = "ca-app-pub-0000000000000000/0000000011";
    public static final String AD_PROMO_REWARD_UNIT = "ca-app-pub-0000000000000000/0000000009";
    public static final String AD_REWARD_FOR_PREMIUM_UNIT = "ca-app-pub-0000000000000000/0000000010";
    public static final String AD_INTERSTITIAL_UNIT = "ca-app-pub-0000000000000000/0000000005";
    public static final String AD_PROMO_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000006";
    public static final String AD_NATIVE_UNIT = "ca-app-pub-0000000000000000/0000000007";
    public static final String AD_PROMO_NATIVE_UNIT = "ca-app-pub-0000000000000000/0000000008";
    private static final String AD_BANNER_UNIT = "ca-app-pub-0000000000000000/0000000003";
    public static final String AD_PROMO_BANNER_UNIT = "ca-app-pub-0000000000000000/0000000004";
    public static final String AD_APP_OPEN_UNIT = "ca-app-pub-0000000000000000/0000000001";
    private AdView mAdBannerView;
    private RewardedAd mRewardedVideoAd, rewardedPremiumAd;
    private InterstitialAd mInterstitialAd;
    /**
     * Counts hideBanner calls not yet balanced by showBanner; the banner becomes visible again
     * only when this reaches zero.
     */
    private int bannerHideQueue = 0;
    /**
     * While true, the no-argument showInterstitialAd shows nothing; scheduleEnableAd clears it
     * after a delay.
     */
    public static boolean disableNextInterAd;
    private String packageName = "";
    private Random randAds = new Random();
    /**
     * Filled by loadNativeAds as ads arrive; nothing in this class removes entries.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Starts true and is rewritten by the consent callback and by updateConsentStatus; each
     * request builder reads it at the moment the request is built.
     */
    private boolean paStatus = true;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdHelper();
        }
        return INSTANCE;
    }

    public boolean isPaStatus() {
        return paStatus;
    }

    /**
     * Only requests built after this call see the new value; ads already loaded keep the setting
     * they were requested with. Mediation networks are not told here, because
     * updateConsentMediations is a separate call.
     */
    public void updateConsentStatus(Activity activity, boolean status) {
        ConsentStatus consentStatus;
        if (status) {
            consentStatus = ConsentStatus.PERSONALIZED;
            paStatus = true;
        } else {
            consentStatus = ConsentStatus.NON_PERSONALIZED;
            paStatus = false;
        }
        ConsentInformation.getInstance(activity).setConsentStatus(consentStatus);
    }

    /**
     * The consent callbacks build the banner into R.id.adBannerView, so the activity's layout must
     * contain it. A NameNotFoundException from promoCheck means the package is absent, so promo
     * becomes false. The consent request is asynchronous: no interstitial or banner exists until
     * one of the listener methods runs.
     */
    public void init(Activity activity, String packageName) {
        try {
            promo = promoCheck(activity, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            promo = false;
        }
        this.packageName = packageName;
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        String[] publisherIds = {activity.getString(R.string.ads_publisher_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Reset on every update. Outside the EEA ads stay personalized; inside it they are
                // personalized only with the user's consent, so UNKNOWN counts as refused.
                paStatus = true;
                if (ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            updateConsentMediations(activity, true);
                            initAdsWithConsent(activity);
                            break;
                        case UNKNOWN:
                        case NON_PERSONALIZED:
                            paStatus = false;
                            updateConsentMediations(activity, false);
                            initAdsWithConsent(activity);
                            break;
                        default:
                            break;
                    }
                } else {
                    updateConsentMediations(activity, true);
                    initAdsWithConsent(activity);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed update still sets up ads, using whatever paStatus already held: true
                // unless an earlier update or updateConsentStatus cleared it.
                initAdsWithConsent(activity);
            }
        });
    }


    /**
     * Each run replaces both the interstitial and the banner objects, so calling init again
     * rebuilds them with the current promo and consent values.
     */
    private void initAdsWithConsent(Activity activity) {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(promo ? AD_PROMO_INTERSTITIAL : AD_INTERSTITIAL_UNIT);
        AdRequest adRequest;
        if (paStatus) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The request is rebuilt at close time instead of reusing the first one, so a
                // consent change made since then applies to the next interstitial. Reloading here
                // keeps an ad ready for the next iShow.
                AdRequest adRequest1;
                if (paStatus) {
                    adRequest1 = new AdRequest.Builder().build();
                } else {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequest1 = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                }
                mInterstitialAd.loadAd(adRequest1);
            }

            @Override
            public void onAdClicked() {
                // Runs init again with no package name, which recomputes promo and rebuilds the
                // interstitial and banner.
                if (promo)
                    init(activity, null);
                super.onAdClicked();
            }
        });
        ViewGroup adContainer = activity.findViewById(R.id.adBannerView);
        // Cleared first so that a repeated init never stacks a second banner in the container,
        // and the banner it replaces is destroyed.
        adContainer.removeAllViews();
        if (mAdBannerView != null) mAdBannerView.destroy();
        mAdBannerView = new AdView(activity);
        mAdBannerView.setAdUnitId(promo ? AD_PROMO_BANNER_UNIT : AD_BANNER_UNIT);
        mAdBannerView.setAdSize(getAdSize(activity));
        adContainer.addView(mAdBannerView);
        // When ads are disabled, the banner is still created and loaded but kept GONE.
        if (MyApplication.getInstance().adDisabled)
            mAdBannerView.setVisibility(View.GONE);
        AdRequest request;
        if (paStatus) {
            request = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        mAdBannerView.loadAd(request);
    }

    /**
     * mAdBannerView is null until the consent callback has run initAdsWithConsent. The height is
     * in dp and comes from the adaptive size chosen in getAdSize.
     */
    public int getBannerHeight() {
        return mAdBannerView.getAdSize().getHeight();
    }

    /**
     * The adaptive size expects a width in dp. For example, 1080 px at density 2.625 gives 411.43,
     * truncated to 411 dp.
     */
    private AdSize getAdSize(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Picks uniformly among all stored ads, so the same ad can come back on consecutive calls;
     * returns null until at least one native ad has arrived.
     */
    public UnifiedNativeAd getNativeAd() {
        if (mNativeAds.size() > 0) {
            return mNativeAds.get(randAds.nextInt(mNativeAds.size()));
        } else
            return null;
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called on a thread that
     * has one. An argument of 5 posts the reset 5000 ms later.
     */
    public static void scheduleEnableAd(int sec) {
        Handler handler = new Handler();
        handler.postDelayed(() -> disableNextInterAd = false, sec * 1000);
    }

    /**
     * Each call replaces the previous rewarded object, so an ad that loaded but was never shown is
     * dropped. The caller's callback reports when the new one is ready.
     */
    public void createAndLoadRewardVideoAd(Activity context, RewardedAdLoadCallback callback) {
        mRewardedVideoAd = new RewardedAd(context, AD_REWARD_UNIT);
        AdRequest adRequest;
        if (paStatus) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        mRewardedVideoAd.loadAd(adRequest, callback);
    }

    /**
     * If nothing has loaded yet, this does nothing and the callback is never invoked.
     */
    public void showRewardVideoAd(Activity activity, RewardedAdCallback callback) {
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show(activity, callback);
        }
    }

    /**
     * Works like the rewarded video path but uses its own unit and field, so both rewarded ads can
     * be loaded at the same time.
     */
    public void createAndLoadRewardedPremiumAd(Activity context, RewardedAdLoadCallback callback) {
        rewardedPremiumAd = new RewardedAd(context, AD_REWARD_FOR_PREMIUM_UNIT);
        AdRequest adRequest;
        if (paStatus) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        rewardedPremiumAd.loadAd(adRequest, callback);
    }

    public void showRewardedPremiumAd(Activity activity, RewardedAdCallback callback) {
        if (rewardedPremiumAd != null && rewardedPremiumAd.isLoaded()) {
            rewardedPremiumAd.show(activity, callback);
        }
    }

    /**
     * Calls counted since the last interstitial attempt, one counter per trigger kind.
     */
    private int tabTrigger = 0;
    private int playTrigger = 0;

    /**
     * For trigger 0, calls 1 to 5 raise tabTrigger to 5 and the 6th call attempts a show; for
     * trigger 1, the 4th call does. The counter resets even if iShow finds nothing loaded, so that
     * turn is lost. Other trigger values do nothing, and disableNextInterAd is not checked here.
     */
    public void showInterstitialAd(int adTrigger) {
        if (!MyApplication.getInstance().adDisabled) {
            if (mInterstitialAd != null) {
                switch (adTrigger) {
                    case 0:
                        if (tabTrigger > 4) {
                            iShow();
                            tabTrigger = 0;
                        } else tabTrigger++;
                        break;
                    case 1:
                        if (playTrigger > 2) {
                            iShow();
                            playTrigger = 0;
                        } else playTrigger++;
                        break;
                }
            }
        }
    }

    /**
     * Attempts a show right away, bypassing the trigger counters but honoring adDisabled and
     * disableNextInterAd.
     */
    public void showInterstitialAd() {
        if (!MyApplication.getInstance().adDisabled) {
            if (mInterstitialAd != null && !disableNextInterAd) {
                iShow();
            }
        }
    }

    /**
     * Counts only the attempts that found a loaded interstitial.
     */
    int interstitialShowCount = 0;

    /**
     * On the second loaded attempt, OnRewardPremiumShowEvent is sent instead of showing, and the
     * ad stays loaded for the next call. The count keeps rising past 2, so this swap happens only
     * once per instance.
     */
    private void iShow() {
        if (mInterstitialAd.isLoaded()) {
            interstitialShowCount++;
            if (interstitialShowCount == 2)
                AppEvents.send(new OnRewardPremiumShowEvent(true));
            else
                mInterstitialAd.show();
        } else {
            Log.d(LOG_TAG, "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Each call cancels one hide. For example, two hides and then one show leave the count at 1
     * and the banner hidden; a second show makes it visible. Clamping at zero stops extra shows
     * from cancelling later hides. While ads are disabled the count is not lowered.
     */
    public void showBanner() {
        Log.i(LOG_TAG, "BANNER VISIBLE");
        if (!MyApplication.getInstance().adDisabled) {
            if (mAdBannerView != null) {
                bannerHideQueue--;
                if (bannerHideQueue <= 0) {
                    mAdBannerView.setVisibility(View.VISIBLE);
                    bannerHideQueue = 0;
                }
            }
        }
    }

    /**
     * Hides at once and raises the count whether or not ads are disabled.
     */
    public void hideBanner() {
        Log.i(LOG_TAG, "BANNER GONE");
        if (mAdBannerView != null) {
            mAdBannerView.setVisibility(View.GONE);
            bannerHideQueue++;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and init
     * turns that into false.
     */
    private boolean promoCheck(Activity activity, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, 0);
        return info != null;
    }

    // ########## Native Ads aggregated to List ############
    public void loadNativeAds(Context context) {
        // With more than 15 ads stored and ads enabled, it only signals OnFillNativeAdsEvent and
        // skips loading. At exactly 15 it still requests, so the list can reach 25. With ads
        // disabled the loader is built but never run.
        AdLoader.Builder builder = new AdLoader.Builder(context, promo ? AD_PROMO_NATIVE_UNIT : AD_NATIVE_UNIT);
        if (mNativeAds.size() > 15 && !MyApplication.getInstance().adDisabled) {
            AppEvents.send(new OnFillNativeAdsEvent());
            return;
        }
        builder.forUnifiedNativeAd(ad -> {
            mNativeAds.add(ad);
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("UnifiedNativeAd", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppEvents.send(new OnFillNativeAdsEvent());
            }
        }).build();
        if (!MyApplication.getInstance().adDisabled) {
            AdRequest adRequest;
            if (paStatus) {
                adRequest = new AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            // Asks for up to 10 ads in one call; each ad that arrives is appended through
            // forUnifiedNativeAd.
            adLoader.loadAds(adRequest, 10);
        }
    }

    /**
     * Sets one consent flag on IronSource, AdColony, AppLovin, InMobi and Unity without touching
     * paStatus. For AdColony, GDPR-required is set equal to the consent flag, so false also marks
     * GDPR as not required.
     */
    public void updateConsentMediations(Activity activity, boolean status) {
        // IRONSOURCE
        IronSource.setConsent(status);
        // ADCOLONY
        AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
        appOptions.setGDPRConsentString(status ? "1" : "0");
        appOptions.setGDPRRequired(status);
        // APPLOVIN
        AppLovinPrivacySettings.setHasUserConsent(status, activity);
        // INMOBI
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", status);
            consentObject.put("gdpr", status ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiConsent.updateGDPRConsent(consentObject);
        // UNITY
        MetaData gdprMetaData = new MetaData(activity);
        gdprMetaData.set("gdpr.consent", status);
        gdprMetaData.commit();
    }
}
