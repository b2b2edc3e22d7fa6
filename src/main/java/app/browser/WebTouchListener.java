/*
 * Stops parent views from intercepting a gesture until ACTION_UP or ACTION_CANCEL, then lets them
 * intercept again. Returning false leaves the touched view to handle every event itself.
 */
package app.browser;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the page's parents from taking the touch while the web view is scrolled.
 */
public final class WebTouchListener implements View.OnTouchListener {

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (view.getParent() != null) {
			view.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL);
		}
		return false;
	}
}
