/*
 * Stand-in for the AppMetrica analytics SDK, which no registry here serves. It keeps the config it
 * was activated with and records each event as "name" or "name json", and logs it.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class YandexMetrica {
    private static final List<String> reportedEvents = new ArrayList<>();
    private static YandexMetricaConfig activatedConfig;

    public static void activate(Context context, YandexMetricaConfig config) {
        activatedConfig = config;
    }

    public static YandexMetricaConfig getActivatedConfig() {
        return activatedConfig;
    }

    /**
     * The body is empty, while the SDK tracks sessions through the application's activity
     * lifecycle.
     */
    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName) {
        record(eventName);
    }

    public static void reportEvent(String eventName, String jsonValue) {
        record(eventName + " " + jsonValue);
    }

    /** Every event reported in this process, oldest first. */
    public static List<String> getReportedEvents() {
        return reportedEvents;
    }

    private static void record(String event) {
        reportedEvents.add(event);
        Log.i("AppMetrica", event);
    }
}
