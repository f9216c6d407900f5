package songs.mp3_songs_mp3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import songs.mp3_songs_mp3.utils.AdHelper;

/**
 * Robolectric keeps static fields from one test to the next, so each test starts by dropping the
 * app's singletons, the event bus and what earlier tests told the billing stand-in.
 */
public final class TestSupport {

    public static void reset() {
        clear(AdHelper.class, "INSTANCE");
        clear(ContentProvider.class, "INSTANCE");
        clear(TabsService.class, "INSTANCE");
        clear(EventBus.class, "defaultInstance");
        BillingClient.prices.clear();
        BillingClient.paidSkus.clear();
        BillingClient.ownedPurchases.clear();
    }

    /** Runs what is posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
