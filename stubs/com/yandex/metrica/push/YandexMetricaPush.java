/*
 * Stand-in for the AppMetrica push SDK, which no registry here serves. init only marks push as
 * started; silent pushes reach the app as the broadcast SilentPushReceiver is registered for.
 */
package com.yandex.metrica.push;

import android.content.Context;

public class YandexMetricaPush {
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
