/*
 * A GridLayoutManager subclass that adds no behaviour; its constructor only passes the context and
 * column count on.
 */
package songs.mp3_songs_mp3.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
