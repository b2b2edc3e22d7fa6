package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Force the Pager to apply insets to its child views.
 */
public final class PagerInsetsListener implements OnApplyWindowInsetsListener {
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
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat newInsets = ViewCompat.onApplyWindowInsets(view, insets);
        // When newInsets.isConsumed() is true, the insets are returned as they are and no child is
        // visited.
        if (newInsets.isConsumed()) {
            return newInsets;
        } else {
            // The rect is reused across calls but re-seeded from the insets each time, so nothing
            // carries over.
            Rect localRect = this.systemInsets;
            localRect.left = newInsets.getSystemWindowInsetLeft();
            localRect.top = newInsets.getSystemWindowInsetTop();
            localRect.right = newInsets.getSystemWindowInsetRight();
            localRect.bottom = newInsets.getSystemWindowInsetBottom();
            int i = this.pager.getChildCount();

            for(int j = 0; j < i; ++j) {
                WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(this.pager.getChildAt(j), newInsets);
                // systemInsets and localRect are the same Rect, so each side keeps a running
                // minimum over all children; e.g. seed top 63 with children reporting 63 and 0
                // gives 0.
                localRect.left = Math.min(childInsets.getSystemWindowInsetLeft(), this.systemInsets.left);
                localRect.top = Math.min(childInsets.getSystemWindowInsetTop(), this.systemInsets.top);
                localRect.right = Math.min(childInsets.getSystemWindowInsetRight(), this.systemInsets.right);
                localRect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), this.systemInsets.bottom);
            }

            // The returned insets are built from the four minima.
            return newInsets.replaceSystemWindowInsets(localRect.left, localRect.top, localRect.right, localRect.bottom);
        }
    }
}
