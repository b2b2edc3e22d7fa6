/*
 * Logs each touch's action code, then hands the event to a WebTouchListener and returns its result
 * unchanged, so touches are handled exactly as without logging.
 */
package app.browser;

import app.util.AppLog;
import android.view.MotionEvent;
import android.view.View;

/**
 * WebTouchListener with a log line per touch, for LoggingWebPageFragment.
 */
public final class LoggingWebTouchListener implements View.OnTouchListener {

	public final WebTouchListener listener = new WebTouchListener();

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		AppLog.d("AUTH onTouch(" + event.getAction() + ")");
		return listener.onTouch(view, event);
	}
}
