/*
 * Shows a three-button rating prompt built from the text fields, which must be set before the
 * dialog is created. Every answer is written to the app prefs and committed at once. Only the
 * positive answer also calls the listener, and it passes a null view.
 */
package app.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.downtownradio.R;
import com.renvolia.framework.controller.MainApplication;

/**
 * Asks the listener to rate the app. Yes opens the store through the listener and, like no, stops
 * the asking (rateDisable); later asks again after some days (rateLastDisplayTime).
 */
public class RateDialogFragment extends DialogFragment {

	public interface Listener {
		void onRateButtonListener(android.view.View view);
	}

	public Listener listener;
	public String title;
	public String message;
	public String yesText;
	public String noText;
	public String laterText;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(requireActivity(), R.style.ListenDialogTheme)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(yesText, answerListener)
				.setNegativeButton(noText, answerListener)
				.setNeutralButton(laterText, answerListener)
				.create();
	}

	public DialogInterface.OnClickListener answerListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
			if (which == DialogInterface.BUTTON_NEUTRAL) {
				// Later stores the current time so the next prompt can be timed from it, and
				// leaves rateDisable untouched.
				app.prefs.putLong(System.currentTimeMillis(), "rateLastDisplayTime");
			} else {
				// Both yes and no set rateDisable.
				app.prefs.putBoolean("rateDisable", true);
			}
			app.prefs.commit();
			if (which == DialogInterface.BUTTON_POSITIVE && listener != null) {
				listener.onRateButtonListener(null);
			}
		}
	};
}
