/*
 * Runs one Robolectric test that checks the application's start-up wiring, then builds the
 * onboarding activity and writes the visible texts of its first screen to standard output. setUp
 * resets shared state through TestSupport before each test, so the result does not depend on what
 * ran earlier. The print helper walks the view tree depth first and emits one line per visible
 * text view.
 */
package songs.mp3_songs_mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.push.YandexMetricaPush;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import songs.mp3_songs_mp3.receivers.NetworkChangeReceiver;

/**
 * Starts the app as the launcher does and prints what screen 1 shows. The README's start
 * command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void appStartsOnOnboardingScreenOne() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Robolectric creates the application object from the manifest, so the static instance
        // must already point at that same object.
        assertSame(app, MyApplication.getInstance());
        assertEquals("YOUR_APPMETRICA_API_KEY", YandexMetrica.getActivatedConfig().apiKey);
        assertTrue(YandexMetricaPush.isInitialized());
        // The loop ORs over every registered receiver, so the check passes if any one of them is a
        // NetworkChangeReceiver, whatever order they were registered in.
        boolean networkReceiver = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            networkReceiver |= wrapper.getBroadcastReceiver() instanceof NetworkChangeReceiver;
        }
        assertTrue(networkReceiver);

        OnboardActivity activity = Robolectric.buildActivity(OnboardActivity.class).setup().get();
        // The screen is found by its tag under the onboarding root, not by its position among the
        // children.
        View screen = activity.findViewById(R.id.onboard_root).findViewWithTag("onboard_1");
        TextView greeting = screen.findViewById(R.id.greetings_text);
        // The expected text is formatted from the string resource with the app name filled in, so
        // the check holds whatever wording the resource has.
        assertEquals(activity.getString(R.string.privacy_policy_greetings_text, "MP3 Songs"), greeting.getText().toString());
        System.out.println("Screen 1 of " + activity.getString(R.string.app_name) + " shows:");
        print(screen);
    }

    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // Turns AppCompatTextView into textview and AppCompatButton into button, so each
            // printed line is labelled by widget kind.
            String kind = view.getClass().getSimpleName().replace("AppCompat", "").toLowerCase();
            System.out.println("  [" + kind + "] " + ((TextView) view).getText());
        }
    }
}
