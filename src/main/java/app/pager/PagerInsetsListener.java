package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import c2.a0_2;
import c2.b2_2;
import c2.k0_2;

/**
 * Force the Pager to apply insets to its child views.
 */
public final class PagerInsetsListener implements a0_2 {
    public final ViewPager pager;
    public final Rect systemInsets;

    /**
     * Construct a pager insets listener.
     * @param pager The pager to apply insets.
     */
    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
        this.systemInsets = new Rect();
    }

    /**
     * Call when insets are applied.
     * @param view The view insets are applied to.
     * @param insets The windows insets.
     * @return The updated window insets.
     */
    @Override
    public final b2_2 a(View view, b2_2 insets) {
        b2_2 newInsets = k0_2.h(view, insets);
        // When newInsets.a.j() is true, the insets are returned as they are and no child is
        // visited.
        if (newInsets.a.j()) {
            return newInsets;
        } else {
            // The rect is reused across calls but re-seeded from the insets each time, so nothing
            // carries over.
            Rect localRect = this.systemInsets;
            localRect.left = newInsets.b();
            localRect.top = newInsets.d();
            localRect.right = newInsets.c();
            localRect.bottom = newInsets.a();
            int i = this.pager.getChildCount();

            for(int j = 0; j < i; ++j) {
                b2_2 childInsets = k0_2.b(this.pager.getChildAt(j), newInsets);
                // systemInsets and localRect are the same Rect, so each side keeps a running
                // minimum over all children; e.g. seed top 63 with children reporting 63 and 0
                // gives 0.
                localRect.left = Math.min(childInsets.b(), this.systemInsets.left);
                localRect.top = Math.min(childInsets.d(), this.systemInsets.top);
                localRect.right = Math.min(childInsets.c(), this.systemInsets.right);
                localRect.bottom = Math.min(childInsets.a(), this.systemInsets.bottom);
            }

            // The returned insets are built from the four minima.
            return newInsets.f(localRect.left, localRect.top, localRect.right, localRect.bottom);
        }
    }
}
