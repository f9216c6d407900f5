/*
 * Keeps at most one MediaPlayer, created for each play request and released on stop, pause,
 * completion or error. onPlay looks up the song in ContentProvider by the event's tab and
 * position, and marks it loading until the player is prepared. stop clears that flag and sends the
 * finish event for the stored position and tab, so the row can reset.
 */
package songs.mp3_songs_mp3;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;

import songs.mp3_songs_mp3.datamodels.SongModel;
import songs.mp3_songs_mp3.events.OnPauseEvent;
import songs.mp3_songs_mp3.events.OnPlayEvent;
import songs.mp3_songs_mp3.events.OnTrackFinishEvent;
import songs.mp3_songs_mp3.events.OnTrackStartEvent;
import songs.mp3_songs_mp3.utils.AdHelper;
import songs.mp3_songs_mp3.utils.AppEvents;

/**
 * Plays one song at a time for the rows' play and stop taps. A song is announced on AppEvents
 * with OnTrackStartEvent once it starts and OnTrackFinishEvent once it ends for any reason.
 */
public class MusicService {
    private final Context context;
    private MediaPlayer player;
    private SongModel song;
    /**
     * Position and tab of the last song requested; stop reports these.
     */
    private int position;
    private int tab;

    public MusicService(Context context) {
        this.context = context.getApplicationContext();
        // Subscribed from construction, so play and pause events reach it from any screen.
        AppEvents.register(this);
    }

    /**
     * Ends the song playing, then prepares the tab's song at the position: its downloaded file
     * when it is a favourite, else its url. The song is loading until it starts.
     */
    @Subscribe
    public void onPlay(OnPlayEvent event) {
        // Stopping first sends the finish event for the old song before position and tab are
        // overwritten.
        stop();
        position = event.getPosition();
        tab = event.getTab_id();
        // Tab and position index ContentProvider's lists directly, so they must match the tab's
        // current list.
        song = ContentProvider.getInstance(context).getUrls().get(tab).get(position);
        song.isLoading = true;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            song.isLoading = false;
            mp.start();
            // The duration is known only once the player is prepared.
            AppEvents.send(new OnTrackStartEvent(position, tab, mp.getDuration()));
            AdHelper.getInstance().showInterstitialAd(1);
        });
        // Completion and error both go through stop, which returns early once player is null, so
        // each song gets one finish event.
        player.setOnCompletionListener(mp -> stop());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
        try {
            // A favourite plays from its stored file instead of its url.
            player.setDataSource(context, Uri.parse(song.favUri != null ? song.favUri : song.sound_url));
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stop();
        }
    }

    @Subscribe
    public void onPause(OnPauseEvent event) {
        stop();
    }

    private void stop() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        song.isLoading = false;
        AppEvents.send(new OnTrackFinishEvent(position, tab));
    }
}
