package app.browser;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Used by scrollRecyclerToTop to move a list smoothly back to its top.
 */
public final class TopSmoothScroller extends LinearSmoothScroller {

	public TopSmoothScroller(Context context) {
		super(context);
	}

	// Snap to the start of the list
	@Override
	public final int getVerticalSnapPreference() {
		return SNAP_TO_START;
	}
}
