/*
 * Reports named user actions to AppMetrica. Each method sends either the bare event name or a
 * small JSON object built by string concatenation.
 */
package songs.mp3_songs_mp3.utils;

import com.yandex.metrica.YandexMetrica;

public class AppmetricaEventsHelper {
    // EVENTS
    public static void setOnAlarmEventReport(String tab){
        YandexMetrica.reportEvent("Set On Alarm", "{\"Tab\":\"" + tab + "\"}");
    }

    public static void setOnRingtoneEventReport(String tab){
        YandexMetrica.reportEvent("Set On Ringtone", "{\"Tab\":\"" + tab + "\"}");
    }

    public static void downloadEventReport(String tab){
        YandexMetrica.reportEvent("Download", "{\"Tab\":\"" + tab + "\"}");
    }

    /**
     * Numbers are sent as quoted strings; for example, favoriteEventReport(1, 3) sends {"Tab":"1",
     * "To Tab":"3"}.
     */
    public static void favoriteEventReport(int thisTab, int toTab){
        YandexMetrica.reportEvent("Added to Favorite", "{\"Tab\":\"" + thisTab + "\", \"To Tab\":\"" + toTab + "\"}");
    }

    public static void adRemoveIntentEventReport(String sku){
        YandexMetrica.reportEvent("Ad Remove", "{\"Purchase SKU\":\"" + sku + "\"}");
    }

    public static void onboardEventReport(int step){
        YandexMetrica.reportEvent("Onboard Event Screen Set", "{\"Onboard screen\":\"" + step + "\"}");
    }
    /**
     * These last two events are sent with no attributes.
     */
    public static void shareEventReport(){
        YandexMetrica.reportEvent("Share");
    }

    public static void loadMoreEventReport(){
        YandexMetrica.reportEvent("Load More Click");
    }
}
