/*
 * Helpers shared by the Robolectric tests to start from clean state, run queued main-thread work
 * and reach into a launched gallery. A test calls reset first and usually launches the gallery
 * through launchGallery. It then inspects the result through tab and rows, or through a Recorder
 * registered on AppEvents.
 */
package songs.mp3_songs_mp3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import songs.mp3_songs_mp3.utils.AdHelper;

/**
 * Robolectric keeps static fields from one test to the next, so each test starts by dropping the
 * app's singletons, the event bus and what earlier tests told the billing stand-in. Robolectric
 * creates no content provider of the manifest, so this creates Picasso's, as Android would.
 */
public final class TestSupport {

    public static void reset() {
        // Each private static holder is set to null by reflection, so nothing from an earlier test
        // is handed out again; a misspelt field name fails the test through clear.
        clear(AdHelper.class, "INSTANCE");
        clear(ContentProvider.class, "INSTANCE");
        clear(TabsService.class, "INSTANCE");
        clear(EventBus.class, "defaultInstance");
        // The music service reference is reached through MyApplication.getInstance(), so it is
        // cleared there rather than by clear.
        MyApplication.getInstance().musicSrv = null;
        // The billing classes keep what tests set in static collections, so these are emptied too.
        // Otherwise a SKU made paid or owned in one test would stay that way.
        BillingClient.prices.clear();
        BillingClient.paidSkus.clear();
        BillingClient.ownedPurchases.clear();
        Robolectric.setupContentProvider(PicassoProvider.class, "songs.mp3_songs_mp3.com.squareup.picasso");
    }

    /** Runs what is posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on another thread, running what it posts to the main thread meanwhile. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
        // that callbacks the background work posts there can run. The final assertTrue fails if
        // done never turned true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Launches the gallery as closing onboarding does, with the native ads delivered. */
    public static ActivityController<GalleryActivity> launchGallery() {
        // setup() moves the activity through create, start, postCreate, resume and visible; the
        // idle then runs what those steps posted.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        idle();
        return controller;
    }

    /** The tab on the given page of the gallery. */
    public static BaseTab tab(GalleryActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // getItem is the adapter's own factory method, so the tests rely on the app's adapter
        // returning the fragment it already shows, whose recyclerView is laid out.
        return (BaseTab) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }

    /** The song rows and ads a tab's list holds. */
    public static RecyclerView.Adapter<?> rows(BaseTab tab) {
        return tab.recyclerView.getAdapter();
    }

    /** Grants the audio permission and makes the device hold one song in MediaStore. */
    public static void deviceHoldsOneSong() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ContentProvider.AUDIO_PERMISSION);
        // After this, every query on MediaStore's authority, whatever its URI, reaches
        // DeviceSongs.
        Robolectric.setupContentProvider(DeviceSongs.class, MediaStore.AUTHORITY);
    }

    /** Keeps every event sent on AppEvents while registered. */
    public static class Recorder {
        public final List<Object> events = new ArrayList<>();

        /**
         * Taking Object means every posted type arrives here, since greenrobot EventBus by default
         * also delivers to subscribers of an event's supertypes.
         */
        @Subscribe
        public void onEvent(Object event) {
            events.add(event);
        }

        public <T> List<T> of(Class<T> type) {
            List<T> found = new ArrayList<>();
            for (Object event : events) {
                // isInstance keeps subclasses too, and the events stay in the order they were
                // posted.
                if (type.isInstance(event)) {
                    found.add(type.cast(event));
                }
            }
            return found;
        }
    }

    public static class DeviceSongs extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Returns one row whatever the URI, selection or sort order. The four values follow
            // the projection's column order, and MatrixCursor.addRow throws unless the projection
            // has exactly four columns.
            cursor.addRow(new Object[]{"Home Recording", "Me", "/sdcard/Music/home.mp3", 7L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Sets a static field to null by name. The field may be private, hence setAccessible, and a
     * missing field becomes an AssertionError, so the test fails instead of running on with stale
     * state.
     */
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
