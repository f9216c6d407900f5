/*
 * Robolectric tests of app-wide behaviour: the stored locale, how one consent status reaches every
 * ad network, interstitial pacing, banner hide and show balance, rewarded and native ad loading,
 * the gallery's first-run hints, alert notifications, connectivity tracking and silent-push
 * routing. Every test starts from TestSupport.reset, so singletons and the event bus left by an
 * earlier test never leak in. Most tests drive a real GalleryActivity through launchGallery, then
 * read the outcome back from views, the ad SDK classes or the application object. Work posted to
 * the main thread runs only when a test calls idle, so assertions made before an idle see only
 * synchronous effects.
 */
package songs.mp3_songs_mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static songs.mp3_songs_mp3.TestSupport.idle;
import static songs.mp3_songs_mp3.TestSupport.launchGallery;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import songs.mp3_songs_mp3.events.OnFillNativeAdsEvent;
import songs.mp3_songs_mp3.events.OnRewardPremiumShowEvent;
import songs.mp3_songs_mp3.receivers.AlertReceiver;
import songs.mp3_songs_mp3.receivers.SilentPushReceiver;
import songs.mp3_songs_mp3.utils.AdHelper;
import songs.mp3_songs_mp3.utils.AppEvents;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private MyApplication app;

    @Before
    public void setUp() {
        // This must run before anything touches AdHelper, the event bus or the billing classes,
        // because Robolectric keeps their static state from the previous test.
        TestSupport.reset();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void theStoredLocaleIsAppliedAndAppliedAgainOnAConfigurationChange() {
        // The default is pinned first because, with no "locale" preference stored, the result
        // follows the JVM default; pinning it makes the first expectation "en".
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("en", MyApplication.setLocale(app).getResources().getConfiguration().getLocales().get(0).getLanguage());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("locale", "de").commit();
        // After reading the stored "de", setLocale must change three things together: the returned
        // context's configuration, the JVM default locale and MyApplication.getLanguage.
        Context context = MyApplication.setLocale(app);
        assertEquals("de", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", MyApplication.getLanguage());

        // Resetting the default to English and replaying the current configuration checks that
        // onConfigurationChanged re-applies the stored locale. Without that, any configuration
        // change would leave the app in English.
        Locale.setDefault(Locale.ENGLISH);
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        assertEquals("de", Locale.getDefault().getLanguage());
    }

    /**
     * The AdView is expected as the first child of the adBannerView container; the cast fails if
     * anything else sits at index 0.
     */
    private static AdView banner(GalleryActivity activity) {
        return (AdView) ((ViewGroup) activity.findViewById(R.id.adBannerView)).getChildAt(0);
    }

    @Test
    public void adsAskTheConsentAndEveryNetworkGetsTheSameChoice() {
        // This is set before launch, because the gallery initialises ads with the status it finds
        // at that moment.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        GalleryActivity activity = launchGallery().get();
        // An npa of "1" in the AdMob extras asks for non-personalised ads. The following lines
        // check that every other network got the matching "no consent".
        assertEquals("1", banner(activity).getRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        AdColonyAppOptions adColony = AdColonyMediationAdapter.getAppOptions();
        assertEquals("0", adColony.getGDPRConsentString());
        assertFalse(IronSource.getConsent());
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals("0", InMobiConsent.getConsentObj().optString("gdpr"));
        assertEquals(false, MetaData.getCommitted("gdpr.consent"));

        // Calling init again on the same activity re-reads the status. The assertions below still
        // use the AdColony options fetched earlier, so that object is expected to change in place.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        AdHelper.getInstance().init(activity, null);
        // A personalised request carries no AdMob extras bundle at all, rather than one with npa
        // "0".
        assertNull(banner(activity).getRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals("1", adColony.getGDPRConsentString());
        assertTrue(adColony.getGDPRRequired());
        assertTrue(IronSource.getConsent());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals("1", InMobiConsent.getConsentObj().optString("gdpr"));
        assertEquals(true, MetaData.getCommitted("gdpr.consent"));

        // In the EEA a user who has not answered yet has not consented.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        AdHelper.getInstance().init(activity, null);
        assertEquals("1", banner(activity).getRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertFalse(IronSource.getConsent());
    }

    /**
     * Counts the interstitials actually shown during the given number of requests with this
     * trigger. It takes the change in InterstitialAd's static shownCount, so shows from earlier
     * steps don't count.
     */
    private static int showsAfter(int calls, int adTrigger) {
        int before = InterstitialAd.shownCount;
        for (int i = 0; i < calls; i++) {
            AdHelper.getInstance().showInterstitialAd(adTrigger);
        }
        return InterstitialAd.shownCount - before;
    }

    @Test
    public void tabChangesShowEverySixthPlaysEveryFourthAndTheSecondBecomesThePremiumOffer() {
        launchGallery();
        TestSupport.Recorder recorder = new TestSupport.Recorder();
        // The recorder is registered before the calls so that the premium offer event posted
        // during them is captured.
        AppEvents.register(recorder);
        assertEquals(0, showsAfter(5, 0));
        assertEquals(1, showsAfter(1, 0));
        assertEquals(0, showsAfter(4, 1));
        assertTrue(recorder.of(OnRewardPremiumShowEvent.class).get(0).isShowAdsAfterClose());
        assertEquals(1, showsAfter(4, 1));
        assertEquals(1, showsAfter(6, 0));
    }

    @Test
    public void theBannerShowsAgainOnlyOnceEveryHideIsBalanced() {
        // The gallery's first hint has hidden the banner once.
        AdView banner = banner(launchGallery().get());
        AdHelper ads = AdHelper.getInstance();
        // Trace of the hide count: it starts at 1 from the hint, is 2 after this hide, 1 after the
        // first show (still GONE) and 0 after the second (VISIBLE). The third show at 0 must not
        // push the count below zero. The following hide and single show prove this: one hide hides
        // the banner and one show brings it back.
        ads.hideBanner();
        ads.showBanner();
        assertEquals(View.GONE, banner.getVisibility());
        ads.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        ads.showBanner();
        ads.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        ads.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void rewardedAdsLoadAndShowThroughTheStandIn() {
        GalleryActivity activity = launchGallery().get();
        List<String> calls = new ArrayList<>();
        RewardedAdCallback closed = new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                calls.add("closed");
            }
        };
        // Showing before any ad is loaded must do nothing; the final order proves that no "closed"
        // came from this call.
        AdHelper.getInstance().showRewardVideoAd(activity, closed);
        // The load callback fires without an idle, so "loaded" is recorded before the next show.
        AdHelper.getInstance().createAndLoadRewardVideoAd(activity, new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                calls.add("loaded");
            }
        });
        AdHelper.getInstance().showRewardVideoAd(activity, closed);
        assertEquals("[loaded, closed]", calls.toString());
    }

    @Test
    public void theNativePoolFillsInBatchesUntilItHoldsMoreThanFifteen() {
        TestSupport.Recorder recorder = new TestSupport.Recorder();
        AppEvents.register(recorder);
        AdHelper ads = AdHelper.getInstance();
        // Here the first batch is only requested; no ad is available until the main looper runs.
        ads.loadNativeAds(app);
        assertNull(ads.getNativeAd());
        // Running the posted work delivers the batch and exactly one fill event.
        idle();
        assertEquals(1, recorder.of(OnFillNativeAdsEvent.class).size());
        // A load made right after a batch adds no event until the looper runs again.
        ads.loadNativeAds(app);
        assertEquals(1, recorder.of(OnFillNativeAdsEvent.class).size());
        idle();
        // The count reaches three by this call with no idle after it, and by now the pool hands
        // out an ad.
        ads.loadNativeAds(app);
        assertEquals(3, recorder.of(OnFillNativeAdsEvent.class).size());
        assertTrue(ads.getNativeAd() != null);
    }

    /** The hints on screen; a hidden one stays in the layout, gone. */
    private static List<ShowcaseView> showcases(View view, List<ShowcaseView> shown) {
        // A showing ShowcaseView is collected without looking inside it. Any other ViewGroup is
        // searched child by child, so a hidden hint that stays attached is skipped.
        if (view instanceof ShowcaseView && ((ShowcaseView) view).isShowing()) {
            shown.add((ShowcaseView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showcases(((ViewGroup) view).getChildAt(i), shown);
            }
        }
        return shown;
    }

    private static ShowcaseView onlyHint(GalleryActivity activity) {
        // Posted work runs first so that hints posted to the main thread are attached before
        // counting; the call fails unless exactly one hint is showing.
        idle();
        List<ShowcaseView> shown = showcases(activity.getWindow().getDecorView(), new ArrayList<>());
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** Checks the only hint's title and that it circles the centre of the target. */
    private static void assertOnlyHint(GalleryActivity activity, String title, View target) throws ReflectiveOperationException {
        // A plain idle runs only tasks that are already due. Advancing the looper clock by 100 ms
        // also runs work posted with a delay up to that length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShowcaseView hint = onlyHint(activity);
        // The title is read by reflection from ShowcaseView's private textDrawer and its
        // titleString, so renaming either field in the library breaks this check.
        Field drawer = ShowcaseView.class.getDeclaredField("textDrawer");
        drawer.setAccessible(true);
        Field titleText = drawer.getType().getDeclaredField("titleString");
        titleText.setAccessible(true);
        assertEquals(title, String.valueOf(titleText.get(drawer.get(hint))));
        int[] hintAt = new int[2];
        int[] targetAt = new int[2];
        hint.getLocationInWindow(hintAt);
        target.getLocationInWindow(targetAt);
        // getShowcaseX is relative to the hint view, so the hint's window position is added. The
        // target's centre uses integer division: for example, a target at x 40 with width 101
        // gives 40 + 50 = 90.
        assertEquals(targetAt[0] + target.getWidth() / 2, hintAt[0] + hint.getShowcaseX());
        assertEquals(targetAt[1] + target.getHeight() / 2, hintAt[1] + hint.getShowcaseY());
    }

    @Test
    public void theGalleryShowsItsHintsOnTheFirstSongRowOneAtATimeAndThenTheBanner() throws Exception {
        GalleryActivity activity = launchGallery().get();
        // findViewHolderForLayoutPosition gives null for a row that is not laid out, so the first
        // tab's list must already be bound when this runs.
        View row = TestSupport.tab(activity, 0).recyclerView.findViewHolderForLayoutPosition(0).itemView;
        assertOnlyHint(activity, "Download", row.findViewById(R.id.downloadButton));
        // While hints show, the activity is locked to portrait and the banner stays hidden.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.GONE, banner(activity).getVisibility());
        onlyHint(activity).hide();
        assertOnlyHint(activity, "Favourite", row.findViewById(R.id.favorite_item));
        assertEquals(View.GONE, banner(activity).getVisibility());
        onlyHint(activity).hide();
        // Once the second hint is hidden, the showcase is over: the orientation is released and
        // the banner's hide is balanced, so the banner shows.
        assertFalse(app.showcaseIsActive());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
    }

    @Test
    public void withPremiumTheBannerStaysHiddenAndTheHintsStopAfterTwoRounds() {
        // With ads disabled, the banner must stay gone even after the hints end and would
        // otherwise balance its hide.
        app.adDisabled = true;
        for (int round = 0; round < 2; round++) {
            GalleryActivity activity = launchGallery().get();
            onlyHint(activity).hide();
            onlyHint(activity).hide();
            assertFalse(app.showcaseIsActive());
            assertEquals(View.GONE, banner(activity).getVisibility());
        }
        // Each of the two earlier launches ran the full two-hint sequence, so this third launch
        // must show no hint at all.
        GalleryActivity activity = launchGallery().get();
        assertTrue(showcases(activity.getWindow().getDecorView(), new ArrayList<>()).isEmpty());
    }

    @Test
    public void anAlertPostsTheNotificationOfItsTypeAndAnUnknownTypeNone() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A type the receiver does not know and a missing type must both post nothing.
        app.sendBroadcast(new Intent(app, AlertReceiver.class).putExtra("type", "NOPE"));
        app.sendBroadcast(new Intent(app, AlertReceiver.class));
        // Robolectric delivers these broadcasts on the main looper, so they reach AlertReceiver
        // only when the looper is idled.
        idle();
        assertEquals(0, shadowOf(notifications).size());
        app.sendBroadcast(new Intent(app, AlertReceiver.class).putExtra("type", "NEW_SONGS"));
        idle();
        // The NEW_SONGS alert is expected under notification id 1.
        android.app.Notification alert = shadowOf(notifications).getNotification(1);
        assertEquals("New songs", shadowOf(alert).getContentTitle().toString());
        assertEquals("New songs are waiting for you.", shadowOf(alert).getContentText().toString());
    }

    @Test
    public void connectivityBroadcastsKeepTheNetworkStatus() {
        // Robolectric's ConnectivityManager starts with a connected active network, so the first
        // broadcast sets networkStatus true. Removing the active network makes the next broadcast
        // set it false.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(app.networkStatus);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(app.networkStatus);
    }

    @Test
    public void silentPushesReachTheirReceiver() {
        Intent push = new Intent("songs.mp3_songs_mp3.action.ymp.SILENT_PUSH_RECEIVE").setPackage(app.getPackageName());
        // Checks that the manifest routes this action, limited to the app's package, to
        // SilentPushReceiver.
        assertEquals(SilentPushReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
        // Nothing is asserted after delivery: the test passes as long as the receiver handles an
        // empty JSON payload without throwing.
        app.sendBroadcast(push.putExtra(".extra.payload", "{}"));
        idle();
    }
}
