/*
 * Animation listener that removes the banner from the screen once its slide-out finishes; the
 * start and repeat callbacks need no work.
 */
package com.bratebex.listen.controller.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the consent banner's slide-out: the banner is hidden.
 */
public final class GdprHideAnimationListener implements Animation.AnimationListener {

    public final View banner;

    public GdprHideAnimationListener(View banner) {
        this.banner = banner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Clearing the finished animation drops its end transformation, then GONE takes the banner
        // out of the layout.
        banner.clearAnimation();
        banner.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
