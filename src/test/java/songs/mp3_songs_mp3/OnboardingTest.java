/*
 * Robolectric tests for the four onboarding screens: the privacy link and consent switch on screen
 * 1, moving between screens with the next button and with swipes, the analytics events, the prices
 * and radio-like options on screen 4, and purchases. Screens are stacked as children of
 * onboard_root with the front one last, and each is told apart by its tag, onboard_1 to onboard_4.
 * Tests set up billing, consent or storage state before launch because the activity reads it
 * during setup.
 */
package songs.mp3_songs_mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.yandex.metrica.YandexMetrica;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import songs.mp3_songs_mp3.utils.PersistantStorage;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private OnboardActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private void launch() {
        activity = Robolectric.buildActivity(OnboardActivity.class).setup().get();
    }

    private ViewGroup root() {
        return activity.findViewById(R.id.onboard_root);
    }

    /** The screen in front, brought there last. */
    private View screen() {
        return root().getChildAt(root().getChildCount() - 1);
    }

    private void next() {
        // Every screen uses the same button id, so the button has to be looked up inside the
        // screen in front.
        screen().findViewById(R.id.onboard_button_next).performClick();
    }

    /**
     * Sends a down, a move at the midpoint and an up 100 ms after the down, all at y 300, giving a
     * horizontal swipe of 400 pixels.
     */
    private void swipe(float fromX, float toX) {
        View view = screen();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    private void swipeLeft() {
        swipe(500, 100);
    }

    private void swipeRight() {
        swipe(100, 500);
    }

    private String openedActivity() {
        // getNextStartedActivity consumes the intent, so a second call returns the next one
        // started, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void screenOneOpensPrivacyPolicyAndSavesConsentSwitchedOff() {
        launch();
        assertEquals("onboard_1", screen().getTag());
        // The link opens the policy page with a view intent.
        screen().findViewById(R.id.confirm_text_link).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://policy.example/privacy/", browser.getDataString());

        ((Switch) screen().findViewById(R.id.consent_switch)).setChecked(false);
        next();
        assertEquals("onboard_2", screen().getTag());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }

    @Test
    public void leftSwipeFromScreenOneSavesConsentKeptOn() {
        launch();
        swipeLeft();
        assertEquals("onboard_2", screen().getTag());
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }

    @Test
    public void outsideTheEeaScreenOneHasNoConsentSwitch() {
        // Set before launch because screen 1 is built from this flag; outside the EEA the switch
        // is not inflated at all.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setRequestLocationInEeaOrUnknown(false);
        launch();
        assertEquals("onboard_1", screen().getTag());
        assertNull(screen().findViewById(R.id.consent_switch));
    }

    @Test
    public void nextAndSwipesWalkTheScreensReusingEachAndCloseOpensTheGallery() {
        launch();
        // The list is read after the actions, so the entries from index before onward are the ones
        // this test produced.
        List<String> events = YandexMetrica.getReportedEvents();
        int before = events.size();
        next();
        swipeLeft();
        next();
        assertEquals("onboard_4", screen().getTag());
        // Only the reports for screens 2 and 4 are checked; the swipe between them produced the
        // entry at before + 1.
        assertEquals("Onboard Event Screen Set {\"Onboard screen\":\"2\"}", events.get(before));
        assertEquals("Onboard Event Screen Set {\"Onboard screen\":\"4\"}", events.get(before + 2));
        swipeRight();
        assertEquals("onboard_3", screen().getTag());
        swipeRight();
        swipeRight();
        assertEquals("onboard_1", screen().getTag());
        next();
        assertEquals("onboard_2", screen().getTag());
        // Going back to screen 1 and forward again reuses the existing views, so the root still
        // holds exactly four children.
        assertEquals(4, root().getChildCount());

        // Close opens the gallery and finishes the onboarding activity.
        screen().findViewById(R.id.onboard_button_close).performClick();
        assertEquals(GalleryActivity.class.getName(), openedActivity());
        assertTrue(activity.isFinishing());
    }

    /**
     * Three next clicks from screen 1 reach screen 4; the assert guards every test that uses this
     * helper.
     */
    private void toScreenFour() {
        next();
        next();
        next();
        assertEquals("onboard_4", screen().getTag());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void screenFourShowsStorePricesWhereTheStoreHasThemElseFallbacks() {
        // Only the first product has a store price; the other two fall back to built-in texts in
        // dollars.
        BillingClient.prices.put("songs.mp3_songs_mp1", "2.99 EUR");
        launch();
        toScreenFour();
        assertEquals("Subscription: 2.99 EUR", text(R.id.onboard_4_first_price));
        assertEquals("Subscription, best value: 1.49$", text(R.id.onboard_4_second_price));
        assertEquals("Forever, one payment: 9.49$", text(R.id.onboard_4_full_price));
    }

    @Test
    public void screenFourOptionsActAsARadioGroup() {
        launch();
        toScreenFour();
        View first = activity.findViewById(R.id.onboard_first_sub);
        View second = activity.findViewById(R.id.onboard_second_sub);
        View onetime = activity.findViewById(R.id.onboard_onetime);
        // Clicking one option tags it selected and the others unselected, as a radio group does.
        first.performClick();
        assertEquals("selected", first.getTag());
        assertEquals("unselected", second.getTag());
        onetime.performClick();
        assertEquals("unselected", first.getTag());
        assertEquals("selected", onetime.getTag());
    }

    @Test
    public void anUnpaidPurchaseLeavesTheUserOnScreenFour() {
        launch();
        toScreenFour();
        // Next on screen 4 with nothing paid keeps the user there: no activity opens and ads stay
        // on.
        next();
        assertEquals("onboard_4", screen().getTag());
        assertNull(openedActivity());
        assertFalse(MyApplication.getInstance().adDisabled);
    }

    @Test
    public void aPaidPurchaseOfTheSelectedProductGrantsPremiumAndOpensTheGallery() {
        // Only songs.mp3_songs_mp2 is paid. The first next, before any option is chosen, opens
        // nothing; choosing the one-time option and pressing next buys it, acknowledges the
        // purchase, saves premium in memory and in storage, and opens the gallery.
        BillingClient.paidSkus.add("songs.mp3_songs_mp2");
        launch();
        toScreenFour();
        next();
        assertNull(openedActivity());
        activity.findViewById(R.id.onboard_onetime).performClick();
        next();
        assertTrue(BillingClient.ownedPurchases.get(0).isAcknowledged());
        assertTrue(MyApplication.getInstance().adDisabled);
        assertTrue(PersistantStorage.getProperty("adDisabled"));
        assertEquals(GalleryActivity.class.getName(), openedActivity());
    }

    @Test
    public void anOwnedPurchaseRestoresPremiumAndScreenThreeSkipsToTheGallery() {
        // An owned subscription found at launch sets adDisabled before any screen is used; the
        // walk then stops at screen 3, which opens the gallery instead of going on to screen 4.
        BillingClient.ownedPurchases.add(new Purchase("songs.mp3_songs_mp11", BillingClient.SkuType.SUBS));
        launch();
        assertTrue(MyApplication.getInstance().adDisabled);
        assertEquals("onboard_1", screen().getTag());
        next();
        next();
        next();
        assertEquals("onboard_3", screen().getTag());
        assertEquals(GalleryActivity.class.getName(), openedActivity());
    }
}
