/*
 * Sits between an AnimationDrawable and its ImageView and forwards invalidation and scheduling so
 * the frames keep advancing. On each invalidation it also checks whether the last frame is
 * showing.
 */
package app.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Runs a frame animation in its image view and hides the view once the last frame has shown.
 */
public class AnimationCallback implements Drawable.Callback {

    public final AnimationDrawable animation;
    public final ImageView view;
    /**
     * Latches once the last frame is seen, so only one hide is ever posted.
     */
    public boolean ending = false;

    public AnimationCallback(AnimationDrawable animation, ImageView view) {
        this.animation = animation;
        this.view = view;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        view.invalidateDrawable(who);
        // An animation with no frames gives -1, which the check below skips.
        int last = animation.getNumberOfFrames() - 1;
        if (!ending && last >= 0 && animation.getCurrent() == animation.getFrame(last)) {
            ending = true;
            // For example, with five frames last is 4, and the view hides getDuration(4) ms after
            // that frame appears.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, animation.getDuration(last));
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // This is forwarded so the view times each frame change.
        view.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        view.unscheduleDrawable(who, what);
    }
}
