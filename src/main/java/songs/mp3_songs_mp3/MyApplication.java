/*
 * Application subclass that applies a saved language to every context, starts AppMetrica analytics
 * and push, listens for connectivity changes, polls the cache every ten seconds, and queues
 * first-run showcase hints. The static INSTANCE is set in onCreate and read through getInstance,
 * so other classes reach shared fields such as adDisabled, launchCount and musicSrv through it.
 * createShowcase and its hide listener loop over showcaseQueue: a hint is built only when the
 * queue holds just that hint, and each hide removes its entry and passes a remaining one back to
 * createShowcase. While a hint is up, the activity is held in portrait and the ad banner is
 * hidden.
 */
package songs.mp3_songs_mp3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.multidex.MultiDex;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.push.YandexMetricaPush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import songs.mp3_songs_mp3.receivers.NetworkChangeReceiver;
import songs.mp3_songs_mp3.utils.AdHelper;
import songs.mp3_songs_mp3.utils.CacheHelper;
import songs.mp3_songs_mp3.utils.PersistantStorage;

public class MyApplication extends Application {

    /**
     * Key passed to the AppMetrica config builder in onCreate.
     */
    private static final String API_KEY = "YOUR_APPMETRICA_API_KEY";
    private static MyApplication INSTANCE = null;
    /**
     * Hint kinds, each carrying the string resource ids used as the showcase title and text.
     */
    public enum ShowcaseType {
        DONATE(R.string.showcase_donate_title, R.string.showcase_donate_message),
        DOWNLOAD(R.string.showcase_download_title, R.string.showcase_download_message),
        FAVORITE(R.string.showcase_favorite_title, R.string.showcase_favorite_message);

        public int titleId;
        public int msgId;
        ShowcaseType(int titleId, int msgId) {
            this.titleId = titleId;
            this.msgId = msgId;
        }
    }


    /**
     * Before onCreate has run INSTANCE is null, so a call at that point creates a fresh object
     * with new instead of returning the running application.
     */
    public static MyApplication getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MyApplication();
        }
        return INSTANCE;
    }

    /**
     * Reads the stored "locale" language code, or the device default language when none is stored,
     * makes it the JVM default and writes it into a copy of the resource configuration. On API 17
     * and above a new configuration context is returned; below that the passed context comes back
     * as is. In both cases the passed context's resources are updated too.
     */
    public static Context setLocale(Context context) {
        // Storage is initialised here because attachBaseContext calls this method before onCreate
        // has run its own init.
        PersistantStorage.init(context);
        String lang = PersistantStorage.getPropertyString("locale");
        if (lang == null) {
            lang = Locale.getDefault().getLanguage();
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            conf.setLocale(locale);
            context = context.createConfigurationContext(conf);
        } else {
            conf.locale = locale;
        }
        res.updateConfiguration(conf, res.getDisplayMetrics());
        return context;
    }

    /**
     * Same lookup as setLocale without touching any configuration; PersistantStorage must already
     * be initialised.
     */
    public static String getLanguage() {
        String lang = PersistantStorage.getPropertyString("locale");
        if (lang == null) {
            lang = Locale.getDefault().getLanguage();
        }
        return lang;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language whenever the system hands in a new configuration, so a
        // device locale change does not replace the chosen one.
        setLocale(this);
    }

    public static boolean needRecreate;

    // Объявление сервиса
    public MusicService musicSrv;

    public String searchText;

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first so that getInstance returns this object from here on.
        INSTANCE = this;
        PersistantStorage.init(this);
        YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(API_KEY);
        YandexMetrica.activate(getApplicationContext(), configBuilder.build());
        YandexMetrica.enableActivityAutoTracking(this);
        YandexMetricaPush.init(getApplicationContext());

        // CONNECTIVITY_ACTION broadcasts are delivered to a NetworkChangeReceiver registered on
        // the application.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        registerReceiver(receiver, filter);
        // Periodically checks the cache in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every 10000 ms passes the application context to CacheHelper.checkCache; an
                    // interrupt during sleep prints the trace and ends the thread.
                    while (true) {
                        Thread.sleep(10000);
                        CacheHelper.checkCache(MyApplication.this.getApplicationContext());
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Public state other classes reach through getInstance; adDisabled also decides whether a
     * hidden banner is shown again after a hint.
     */
    public boolean networkStatus = false;
    public boolean adDisabled = false;
    /**
     * Counts hides of FAVORITE hints; once it exceeds 1, DOWNLOAD and FAVORITE requests are
     * dropped.
     */
    public int launchCount = 0;

    /**
     * Showing and waiting hints keyed by type, so a repeat request of the same type only replaces
     * its target view.
     */
    private HashMap<ShowcaseType, View> showcaseQueue = new HashMap<>();
    public void createShowcase(final Activity activity, View target, final ShowcaseType showcase) {

        // Example: after two FAVORITE hides launchCount is 2, so DOWNLOAD and FAVORITE return
        // here; DONATE returns at the next check in every case, so from then on no hint is built.
        if (launchCount > 1 && (showcase.equals(ShowcaseType.DOWNLOAD) || showcase.equals(ShowcaseType.FAVORITE))) {
            return;
        }

        if (showcase.equals(ShowcaseType.DONATE)) {
            return;
        }

        // Stored before the size check so a request made while another hint is up is kept for
        // later.
        showcaseQueue.put(showcase, target);

        // More than one entry means another hint is already showing or waiting, so this one waits
        // for the hide listener.
        if(showcaseQueue.size() > 1) {
            return;
        }

        // Touching outside dismisses the hint, which fires onShowcaseViewHide.
        new ShowcaseView.Builder(activity)
                .withMaterialShowcase()
                .setStyle(R.style.MaterialShowcaseTheme)
                .setTarget(new ViewTarget(target))
                .setContentTitle(showcase.titleId)
                .setContentText(showcase.msgId)
                .hideOnTouchOutside()
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                        // Removed first so the queue size that the following createShowcase call
                        // sees no longer counts this hint.
                        showcaseQueue.remove(showcase);
                        showcaseView.removeAllViews();
                        // Only a FAVORITE hide adds to launchCount.
                        if(!showcase.equals(ShowcaseType.DONATE) && showcase.equals(ShowcaseType.FAVORITE)) {
                            MyApplication.this.launchCount += 1;
                        }
                        if(!showcaseQueue.isEmpty()) {
                            // The pick is the first key of a HashMap, so order follows hashing,
                            // not request order; createShowcase re-puts it and shows it only if it
                            // is then the sole entry.
                            List<ShowcaseType> showcases = new ArrayList<>(showcaseQueue.keySet());
                            createShowcase(activity, showcaseQueue.get(showcases.get(0)), showcases.get(0));
                        } else {
                            // The orientation lock is undone only when no showcase is left.
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                        // Each hide balances the hideBanner of its own show, after the next
                        // showcase has hidden it again, so the banner is back only when no
                        // showcase is left.
                        if (!MyApplication.this.adDisabled) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdHelper.getInstance().showBanner();
                                }
                            });
                        }
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                    }

                    @Override
                    @SuppressLint("SourceLockedOrientationActivity")
                    public void onShowcaseViewShow(ShowcaseView showcaseView) {
                        // Both branches request portrait, so the hint is always shown in portrait
                        // until the queue empties.
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        // The banner is hidden on the UI thread for as long as a hint covers the
                        // screen.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AdHelper.getInstance().hideBanner();
                            }
                        });
                    }

                    @Override
                    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                    }
                })
                .build();
    }

    /**
     * True while a hint is showing or waiting in the queue.
     */
    public boolean showcaseIsActive() {
        return !showcaseQueue.isEmpty();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale-wrapped context becomes the base before MultiDex.install, so resources load
        // in the stored language from the start.
        super.attachBaseContext(setLocale(base));
        MultiDex.install(this);
    }
}
