/*
 * Keeps the application-wide networkStatus flag in step with connectivity-change broadcasts. When
 * NetworkUtil reports not connected, the flag becomes false. Any other status value sets it to
 * true. Broadcasts with a different action leave the flag unchanged.
 */
package songs.mp3_songs_mp3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import songs.mp3_songs_mp3.MyApplication;
import songs.mp3_songs_mp3.utils.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Status is read before the action check, so it is queried even for broadcasts that are
        // then ignored.
        int status = NetworkUtil.getConnectivityStatusString(context);

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
                Log.e("CONNECTIVITY_CHANGE", "Not Connected");
                MyApplication.getInstance().networkStatus = false;
            }else {
                Log.e("CONNECTIVITY_CHANGE", "Connected");
                MyApplication.getInstance().networkStatus = true;
            }
        }
    }

}
