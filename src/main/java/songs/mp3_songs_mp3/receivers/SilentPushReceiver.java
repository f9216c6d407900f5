/*
 * Reads the payload string extra from each received broadcast and takes no further action.
 */
package songs.mp3_songs_mp3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SilentPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String payload = intent.getStringExtra(".extra.payload");
    }
}
