/*
 * Converts density-independent pixels to screen pixels.
 */
package songs.mp3_songs_mp3.utils;

import android.content.Context;

public class CommonUtils {

    /**
     * Rounds to the nearest pixel, so 55 dp at density 2.625 gives 144 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
