/*
 * Robolectric tests of two utilities: CacheHelper's size limit over the whole cache directory, and
 * the event names and JSON attributes that AppmetricaEventsHelper reports to YandexMetrica.
 */
package songs.mp3_songs_mp3.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.yandex.metrica.YandexMetrica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static void fill(File file, long bytes) throws IOException {
        // setLength gives the file its size without writing its contents, so even a large limit is
        // quick to reach.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
    }

    @Test
    public void theCacheIsEmptiedOnlyOnceItHoldsMoreThanItsLimit() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File images = new File(context.getCacheDir(), "images");
        images.mkdirs();
        // Half the limit in the images subfolder plus half at the top sums to exactly the limit.
        // Keeping both files shows that reaching the limit exactly is still allowed.
        fill(new File(images, "a"), CacheHelper.MAX_CACHE_SIZE / 2);
        fill(new File(context.getCacheDir(), "b"), CacheHelper.MAX_CACHE_SIZE / 2);
        CacheHelper.checkCache(context);
        assertEquals(2, context.getCacheDir().list().length);

        // One more byte in the subfolder puts the combined total over the limit. The whole cache
        // directory is then emptied, including the images folder itself.
        fill(new File(images, "c"), 1);
        CacheHelper.checkCache(context);
        assertArrayEquals(new String[0], context.getCacheDir().list());
    }

    @Test
    public void eachAnalyticsCallReachesTheStandInWithItsNameAndJson() {
        List<String> events = YandexMetrica.getReportedEvents();
        // Events reported by earlier tests are skipped by slicing from this size. The same list is
        // read again after the calls, so it must reflect them.
        int before = events.size();
        AppmetricaEventsHelper.setOnAlarmEventReport("Top hits");
        AppmetricaEventsHelper.setOnRingtoneEventReport("Rock");
        AppmetricaEventsHelper.downloadEventReport("2");
        // Both tab numbers are reported as strings, under "Tab" and "To Tab".
        AppmetricaEventsHelper.favoriteEventReport(0, 7);
        AppmetricaEventsHelper.adRemoveIntentEventReport("songs.mp3_songs_mp2");
        AppmetricaEventsHelper.onboardEventReport(3);
        AppmetricaEventsHelper.shareEventReport();
        AppmetricaEventsHelper.loadMoreEventReport();
        assertEquals(List.of(
                "Set On Alarm {\"Tab\":\"Top hits\"}",
                "Set On Ringtone {\"Tab\":\"Rock\"}",
                "Download {\"Tab\":\"2\"}",
                "Added to Favorite {\"Tab\":\"0\", \"To Tab\":\"7\"}",
                "Ad Remove {\"Purchase SKU\":\"songs.mp3_songs_mp2\"}",
                "Onboard Event Screen Set {\"Onboard screen\":\"3\"}",
                "Share",
                "Load More Click"), events.subList(before, events.size()));
    }
}
