/*
 * Passes every touch to a GestureDetector whose onFling decides whether it was a swipe. onTouch
 * returns the detector's result, so the view consumes the touch stream while the detector handles
 * it.
 */
package songs.mp3_songs_mp3.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a mostly horizontal fling into onSwipeLeft or onSwipeRight. Subclasses override the side
 * they react to.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Minimum distance along x, in pixels, between the down event and the up event.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    /**
     * Minimum horizontal speed, in pixels per second.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A gesture is only followed to its fling if its down event is taken.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // A fling with dx 150, dy 40 and velocityX 500 is a right swipe; one with dx 150
                // and dy 200 is mostly vertical and gives none.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE_THRESHOLD
                        && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    // Returning true marks the fling as handled; a fling that does not qualify
                    // returns false.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Both sides do nothing by default.
     */
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
