/*
 * Runs a first-launch walkthrough of up to four screens stacked in one root container, then opens
 * the gallery and finishes. Each setOnBoardX method shows its layout through setOnBoardScreen,
 * which repoints nextButton and slideCover at the new screen, and then attaches that screen's
 * next-button and swipe handlers, so the handlers must always be set after the screen is shown.
 * The billing client connects in onCreate and fills skuDetails and the price fields in the
 * background. Screen four starts a purchase from those details, and any confirmed purchase,
 * including one restored at startup, disables ads through takePremium.
 */
package songs.mp3_songs_mp3;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import songs.mp3_songs_mp3.utils.AppmetricaEventsHelper;
import songs.mp3_songs_mp3.utils.OnSwipeTouchListener;
import songs.mp3_songs_mp3.utils.PersistantStorage;

public class OnboardActivity extends AppCompatActivity {

    private ViewGroup root;
    /**
     * Tag used only for the close-button debug log.
     */
    private static String TAG = "ONBOARD SCREEN";
    private Button nextButton;
    /**
     * Screen that is currently on top; it stays null until the first call to setOnBoardScreen,
     * which uses that null to decide whether to fade an old screen out.
     */
    View currentScreen;
    private BillingClient billingClient;
    private List<String> skuListInapps;
    private List<String> skuListSubs;
    /**
     * Placeholder prices shown on screen four until the SKU detail queries return real localized
     * prices.
     */
    private String skuFirstPrice = "3.49$";
    private String skuSecondPrice = "1.49$";
    private String skuFullPrice = "9.49$";
    private TextView firstPriceText, secondPriceText, fullPriceText;
    private View slideCover;
    /**
     * SKU id to details, filled by the two async detail queries and read by OnConnectToBuy; a SKU
     * that is missing here cannot be bought.
     */
    private HashMap<String, SkuDetails> skuDetails = new HashMap<>();

    /**
     * Defaults to personalized, and this value is saved even on the screen variant that has no
     * switch.
     */
    private ConsentStatus consentStatus = ConsentStatus.PERSONALIZED;
    /**
     * With both flags true and no tile tapped, screen four buys "songs.mp3_songs_mp11".
     */
    boolean subscriptionSelected = true;
    boolean useSecondSub = true;
    /**
     * Set once screen four is shown, so purchases restored at startup before then only disable ads
     * and do not leave onboarding.
     */
    private boolean closeAfterPurchase = false;
    /**
     * The endless pulse of screen two or three. Only the last screen's runs, until onDestroy.
     */
    private ObjectAnimator pulseAnimator;

    @Override
    protected void onDestroy() {
        // Stops the infinite pulse so the animator does not keep running after the activity is
        // gone.
        if (pulseAnimator != null) pulseAnimator.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storage must be initialised before the addProperty call below.
        PersistantStorage.init(this);
        // Locale is applied before inflating so the layouts pick up localized strings.
        MyApplication.setLocale(this);
        setContentView(R.layout.activity_onboard);
        // Every onboarding screen is added into this container, so it must be found before the
        // first screen is shown.
        root = findViewById(R.id.onboard_root);
        PersistantStorage.addProperty("viewModeList", true);
        // Showing the first screen also sets nextButton and slideCover, which the later handlers
        // depend on.
        setOnBoardOne(false);
        // Billing starts after the UI, and its price callbacks only update text views that already
        // exist.
        InAppInitial();


    }


    private void setOnBoardOne(boolean isAnimating) {
        // The layout with a consent switch is used only when the consent library reports a
        // location in the EEA or an unknown one.
        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
            setOnBoardScreen(R.layout.onboard_1_consent, "onboard_1", isAnimating);
            Switch consentSwitch = root.findViewById(R.id.consent_switch);
            consentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    consentStatus = ConsentStatus.PERSONALIZED;
                } else {
                    consentStatus = ConsentStatus.NON_PERSONALIZED;
                }
            });

        } else {
            setOnBoardScreen(R.layout.onboard_1, "onboard_1", isAnimating);

        }



        // Runs for both layouts, so each must contain greetings_text and confirm_text_link.
        TextView text= root.findViewById(R.id.greetings_text);
        String description=getString(R.string.privacy_policy_greetings_text,getString(R.string.app_name));
        text.setText(description);
        TextView text_link=root.findViewById(R.id.confirm_text_link);
        // Draws the link above overlapping siblings so it can receive taps.
        text_link.bringToFront();
        text_link.setPaintFlags(text_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        text_link.setOnClickListener(v->{
            // Opens the privacy policy in whatever app handles ACTION_VIEW for that address.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://policy.example/privacy/"));
            startActivity(i);
        });

        // nextButton now points at this screen's button because setOnBoardScreen ran above.
        nextButton.setOnClickListener((v) -> {
            setOnBoardTwo(false);
            // Advancing by button or by swipe both save the current consent choice.
            ConsentInformation.getInstance(this).setConsentStatus(consentStatus);
        });

        slideCover.setOnTouchListener(new OnSwipeTouchListener(OnboardActivity.this) {
            @Override
            public void onSwipeLeft() {
                ConsentInformation.getInstance(OnboardActivity.this).setConsentStatus(consentStatus);
                setOnBoardTwo(true);
            }

            @Override
            public void onSwipeRight() {
            }
        });
    }

    private void setOnBoardTwo(boolean isAnimating) {
        AppmetricaEventsHelper.onboardEventReport(2);

        setOnBoardScreen(R.layout.onboard_2, "onboard_2", isAnimating);

        View favoriteItem = root.findViewById(R.id.favorite_item);
        // Cancelling a pulse leaves the view at whatever scale it had reached, so the scale is
        // reset to 1 before a new pulse starts when the user returns to this screen.
        favoriteItem.setScaleX(1);
        favoriteItem.setScaleY(1);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.4f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.4f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(favoriteItem, pvhX, pvhY);
        // Each half-cycle takes 410 ms, and REVERSE mode makes one grow and shrink between 1 and
        // 1.4 last 820 ms.
        animator.setDuration(410);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        // Only one pulse may run, so the previous screen's animator is cancelled before this one
        // replaces it.
        if (pulseAnimator != null) pulseAnimator.cancel();
        pulseAnimator = animator;
        animator.start();


        slideCover.setOnTouchListener(new OnSwipeTouchListener(OnboardActivity.this) {
            @Override
            public void onSwipeLeft() {
                setOnBoardThree(true);
            }

            @Override
            public void onSwipeRight() {
                setOnBoardOne(true);
            }

        });
        nextButton.setOnClickListener((v) -> {
            setOnBoardThree(false);
        });
    }

    private void setOnBoardThree(boolean isAnimating) {
        AppmetricaEventsHelper.onboardEventReport(3);

        setOnBoardScreen(R.layout.onboard_3, "onboard_3", isAnimating);
        View downloadButton = root.findViewById(R.id.download_button);
        downloadButton.setScaleX(1);
        downloadButton.setScaleY(1);

        // Same pulse as on screen two, growing to 1.5 instead.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.5f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.5f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(downloadButton, pvhX, pvhY);
        animator.setDuration(410);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        if (pulseAnimator != null) pulseAnimator.cancel();
        pulseAnimator = animator;
        animator.start();
        slideCover.setOnTouchListener(new OnSwipeTouchListener(OnboardActivity.this) {
            @Override
            public void onSwipeLeft() {
                // When ads are already disabled, the purchase screen is skipped and the gallery
                // opens instead.
                if (MyApplication.getInstance().adDisabled) {
                    start();
                } else {

                    setOnBoardFour(true);
                }
            }

            @Override
            public void onSwipeRight() {
                setOnBoardTwo(true);
            }

        });
        nextButton.setOnClickListener(view -> {
            if (MyApplication.getInstance().adDisabled) {
                start();
            } else {
                setOnBoardFour(false);
            }

        });
    }

    private void setOnBoardFour(boolean isAnimating) {
        AppmetricaEventsHelper.onboardEventReport(4);

        setOnBoardScreen(R.layout.onboard_4, "onboard_4", isAnimating);
        // The price views exist only once screen four has been inflated; the billing callbacks
        // check these fields for null before updating them.
        firstPriceText = findViewById(R.id.onboard_4_first_price);
        secondPriceText = findViewById(R.id.onboard_4_second_price);
        fullPriceText = findViewById(R.id.onboard_4_full_price);


        firstPriceText.setText(getString(R.string.onboard_4_first_price, skuFirstPrice));
        secondPriceText.setText(getString(R.string.onboard_4_second_price, skuSecondPrice));
        fullPriceText.setText(getString(R.string.onboard_4_full_price, skuFullPrice));

        View firstSub = findViewById(R.id.onboard_first_sub);
        View secondSub = findViewById(R.id.onboard_second_sub);
        View onetime = findViewById(R.id.onboard_onetime);
        firstSub.setOnClickListener(view -> {
            // A tile reacts only when untagged or unselected, so tapping the selected tile again
            // changes nothing.
            if (view.getTag() == null || view.getTag().equals("unselected")) {
                // The three tiles act as one radio group: each handler sets both flags and marks
                // the other two unselected.
                subscriptionSelected = true;
                useSecondSub = false;
                view.setTag("selected");
                view.setBackgroundResource(R.drawable.onboard_sub_selected);

                secondSub.setTag("unselected");
                secondSub.setBackgroundResource(R.drawable.onboard_sub_unselected);

                onetime.setTag("unselected");
                onetime.setBackgroundResource(R.drawable.onboard_sub_unselected);
                YandexMetrica.reportEvent("OnBoard sub click (1)");

            }
        });

        secondSub.setOnClickListener(view -> {
            if (view.getTag() == null || view.getTag().equals("unselected")) {
                subscriptionSelected = true;
                useSecondSub = true;
                view.setTag("selected");
                view.setBackgroundResource(R.drawable.onboard_sub_selected);

                firstSub.setTag("unselected");
                firstSub.setBackgroundResource(R.drawable.onboard_sub_unselected);

                onetime.setTag("unselected");
                onetime.setBackgroundResource(R.drawable.onboard_sub_unselected);
                YandexMetrica.reportEvent("OnBoard sub click (2)");

            }
        });

        onetime.setOnClickListener(view -> {
            if (view.getTag() == null || view.getTag().equals("unselected")) {
                subscriptionSelected = false;
                useSecondSub = false;
                view.setTag("selected");
                view.setBackgroundResource(R.drawable.onboard_sub_selected);

                firstSub.setTag("unselected");
                firstSub.setBackgroundResource(R.drawable.onboard_sub_unselected);

                secondSub.setTag("unselected");
                secondSub.setBackgroundResource(R.drawable.onboard_sub_unselected);
                YandexMetrica.reportEvent("OnBoard sub click (3)");

            }
        });
        slideCover.setOnTouchListener(new OnSwipeTouchListener(OnboardActivity.this) {
            @Override
            public void onSwipeLeft() {
                // The selected tile chooses the SKU: the first subscription tile gives
                // "songs.mp3_songs_mp1", the second gives "songs.mp3_songs_mp11", and the one-time
                // tile gives "songs.mp3_songs_mp2".
                if (subscriptionSelected) {
                    OnConnectToBuy(useSecondSub ? "songs.mp3_songs_mp11" : "songs.mp3_songs_mp1");
                } else {
                    OnConnectToBuy("songs.mp3_songs_mp2");
                }

            }

            @Override
            public void onSwipeRight() {
                setOnBoardThree(true);
            }


        });

        // From here on a successful purchase leaves onboarding, even if the user swipes back to
        // screen three.
        closeAfterPurchase = true;
        nextButton.setOnClickListener((v) -> {
            if (subscriptionSelected) {
                OnConnectToBuy(useSecondSub ? "songs.mp3_songs_mp11" : "songs.mp3_songs_mp1");
            } else {
                OnConnectToBuy("songs.mp3_songs_mp2");
            }

        });


    }

    /**
     * Shows a screen by layout id, reusing a previously added screen whose tag equals viewTag and
     * inflating one only when none is found. The layout's root must carry that tag, because the
     * close and next wiring below looks the screen up by it. Old screens stay in root under the
     * new one; bringToFront puts the new screen on top.
     */
    private void setOnBoardScreen(int layoutId, String viewTag, boolean isAnimation) {

        if (currentScreen == null) {
            // Inflated with no parent, so the layout's own root layout parameters are not applied
            // before addView.
            View newScreen = getLayoutInflater().inflate(layoutId, null);
            root.addView(newScreen);
            newScreen.bringToFront();
            newScreen.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            setOnCloseListener(newScreen);
            initNextButton(newScreen);
            currentScreen = newScreen;

        } else {
            Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            currentScreen.startAnimation(fadeOut);


            View newScreen = root.findViewWithTag(viewTag);
            if (newScreen == null) {
                newScreen = getLayoutInflater().inflate(layoutId, null);
                root.addView(newScreen);
            }
            newScreen.bringToFront();
            newScreen.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            // Detaches the old screen's swipe handler before slideCover is repointed, so only the
            // current screen reacts to swipes.
            slideCover.setOnTouchListener(null);
            setOnCloseListener(root.findViewWithTag(viewTag));
            initNextButton(root.findViewWithTag(viewTag));
            currentScreen = newScreen;
        }
    }


    private void initNextButton(View rootView) {
        nextButton = rootView.findViewById(R.id.onboard_button_next);
        // The whole screen view serves as the swipe surface.
        slideCover = rootView;

    }


    private void clearRoot() {
        root.removeAllViews();

    }

    private void setOnCloseListener(View rootView) {

        rootView.findViewById(R.id.onboard_button_close).setOnClickListener(v -> {
            Log.d(TAG, "On CLOSE click");

            // Closing from any screen skips the remaining screens and opens the gallery.
            start();

        });
    }

    private void start() {
        // The activity finishes after starting the gallery, so onboarding does not stay in the
        // back stack.
        startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {

    }

    private void InAppInitial() {
        skuListSubs = new ArrayList<>();
        skuListInapps = new ArrayList<>();
        skuListSubs.add("songs.mp3_songs_mp1");
        skuListSubs.add("songs.mp3_songs_mp11");

        skuListInapps.add("songs.mp3_songs_mp2");

        // Purchase results from launched billing flows arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
        connectionToAPIBilling();
    }

    private void connectionToAPIBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // On a successful connection, prices are requested asynchronously and purchases
                // the user already owns are processed right away, so a returning buyer gets
                // premium again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuSubsDetailsAndSetPrice();
                    querySkuInappsDetailsAndSetPrice();
                    List<Purchase> subscriptions = queryPurchasesSub();
                    List<Purchase> inapps = queryPurchasesInapp();
                    // Only the two subscription SKUs from this list are passed on; handlePurchase
                    // also checks that the purchase has completed.
                    for (int i = 0; i < subscriptions.size(); i++) {
                        String sku = subscriptions.get(i).getSku();
                        if (TextUtils.equals("songs.mp3_songs_mp1", sku) || TextUtils.equals("songs.mp3_songs_mp11", sku)) {
                            handlePurchase(subscriptions.get(i));
                        }
                    }

                    for (int i = 0; i < inapps.size(); i++) {
                        String sku = inapps.get(i).getSku();
                        if (TextUtils.equals("songs.mp3_songs_mp2", sku)) {
                            handlePurchase(inapps.get(i));
                        }
                    }

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void OnConnectToBuy(final String skuConstant) {

        SkuDetails skuDetail = skuDetails.get(skuConstant);
        // The purchase does nothing if the detail queries have not returned or did not include
        // this SKU.
        if (skuDetail == null) {
            return;
        }

        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetail)
                        .build();
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // Cancelled or failed flows, and a null list, are ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Grants premium only for a completed purchase of one of the three known SKUs. An
     * unacknowledged purchase is acknowledged first, but its result is ignored and premium is
     * granted whether or not the acknowledgement succeeds.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        String sku = purchase.getSku();
        if (!skuListSubs.contains(sku) && !skuListInapps.contains(sku)) {
            return;
        }
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, result -> { });
        }
        takePremium();
    }

    private List<Purchase> queryPurchasesSub() {
        // Synchronous query of locally cached purchases; it is called from the billing setup
        // callback.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        return result.getPurchasesList();
    }

    private List<Purchase> queryPurchasesInapp() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        return result.getPurchasesList();
    }

    private void querySkuSubsDetailsAndSetPrice() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuListSubs).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        for (SkuDetails sku : skuDetailsList) {
                            // Every returned SKU is stored for purchasing, whatever its price.
                            skuDetails.put(sku.getSku(), sku);

                            // Replaces the placeholder price and refreshes the text if screen four
                            // is already showing; otherwise setOnBoardFour picks up the new value
                            // later.
                            if (sku.getSku().equals("songs.mp3_songs_mp1") && sku.getPrice() != null) {
                                skuFirstPrice = sku.getPrice();
                                if (firstPriceText != null) {
                                    firstPriceText.setText(getString(R.string.onboard_4_first_price, skuFirstPrice));
                                }
                            }
                            if (sku.getSku().equals("songs.mp3_songs_mp11") && sku.getPrice() != null) {
                                skuSecondPrice = sku.getPrice();
                                if (fullPriceText != null) {
                                    secondPriceText.setText(getString(R.string.onboard_4_second_price, skuSecondPrice));
                                }
                            }
                        }
                    }
                });
    }

    private void querySkuInappsDetailsAndSetPrice() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuListInapps).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        for (SkuDetails sku : skuDetailsList) {
                            skuDetails.put(sku.getSku(), sku);

                            // The one-time price feeds the full-price text on screen four.
                            if (sku.getSku().equals("songs.mp3_songs_mp2") && sku.getPrice() != null) {
                                skuFullPrice = sku.getPrice();
                                if (fullPriceText != null) {
                                    fullPriceText.setText(getString(R.string.onboard_4_full_price, skuFullPrice));
                                }
                            }
                        }
                    }
                });
    }


    private void takePremium() {
        // Sets the in-memory flag, which screen three reads, and persists it for later launches.
        MyApplication.getInstance().adDisabled = true;
        PersistantStorage.addProperty("adDisabled", true);
        // Before screen four has been shown, this only records premium and the walkthrough
        // continues.
        if (closeAfterPurchase) {
            start();
        }
    }

}
