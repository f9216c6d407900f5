/*
 * A thin wrapper over EventBus's default instance. register and unregister both check isRegistered
 * first, so lifecycle code can call them without tracking state.
 */
package songs.mp3_songs_mp3.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus, EventBus's default one.
 */
public class AppEvents {

    public static void send(Object event) {
        // Each subscriber runs on the thread its mode names; handlers without a mode run on the
        // posting thread.
        EventBus.getDefault().post(event);
    }

    /**
     * Registering twice is a no-op rather than an error.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
