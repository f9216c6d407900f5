/*
 * Subclasses LinearLayoutManager without changing anything; the constructor hands the context to
 * the default vertical layout.
 */
package songs.mp3_songs_mp3.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
