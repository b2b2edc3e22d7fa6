package app.browser;

import android.view.MotionEvent;
import android.view.View;

/**
 * WebTouchListener with a log line per touch, for LoggingWebPageFragment.
 */
public final class LoggingWebTouchListener implements View.OnTouchListener {

	public final WebTouchListener listener = new WebTouchListener();

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		com.google.android.gms.internal.ads.r0_2.f("AUTH onTouch(" + event.getAction() + ")");
		return listener.onTouch(view, event);
	}
}
