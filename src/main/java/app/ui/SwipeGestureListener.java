/*
 * Feeds every touch through a GestureDetector and reports, as the touch result, whether the
 * current gesture ended in an upward fling; subclasses override the three empty hooks. swiped is
 * reset on each press and set only by a fling that passes both thresholds. onTouch reads swiped
 * after the detector has run, so the event that completes a swipe is itself consumed.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports a press, a tap and an upward swipe; only a swipe is kept from the
 * view, which handles every other touch itself.
 */
public abstract class SwipeGestureListener implements View.OnTouchListener {

    public static final int SWIPE_DISTANCE = 100;
    public static final int SWIPE_VELOCITY = 100;

    public final GestureDetector detector;
    public boolean swiped = false;

    public SwipeGestureListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                swiped = false;
                onPressDown(e);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSingleTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Screen y grows downward, so a drag from y=500 to y=350 gives 150, which passes
                // 100; velocity is in pixels per second and either sign passes.
                if (e1 != null && e1.getY() - e2.getY() > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                    swiped = true;
                    onSwipeUp();
                }
                return swiped;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return swiped;
    }

    public void onPressDown(MotionEvent e) {
    }

    public void onSingleTap() {
    }

    public void onSwipeUp() {
    }
}
