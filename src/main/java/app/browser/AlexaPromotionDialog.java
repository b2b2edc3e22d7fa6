/*
 * Builds an alert with localized texts; its positive button runs linkListener and its negative
 * button only closes the dialog.
 */
package app.browser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.AlexaPromotionManager;
import com.bratebex.listen.model.DeepLinkManager;
import com.bauermedia.downtownradio.R;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

/**
 * Invites the listener to link the voice assistant; yes starts the linking as the alexa-flow deep
 * link does (after sign-in when needed).
 */
public class AlexaPromotionDialog extends DialogFragment {

	public AlexaPromotionManager.PromotionType promotionType;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// promotionType is only logged here; the dialog reads the same whatever it holds.
		AppLog.d("ALX promotionType: " + promotionType);
		ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
		return new AlertDialog.Builder(requireActivity(), R.style.ListenDialogTheme)
				.setTitle(app.getLocalizedString("alexa_promotion_title"))
				.setMessage(app.getLocalizedString("alexa_promotion_message"))
				.setPositiveButton(app.getLocalizedString("alexa_promotion_link"), linkListener)
				.setNegativeButton(app.getLocalizedString("alexa_promotion_not_now"), null)
				.create();
	}

	/**
	 * A field set at construction and read when the dialog is built; the host activity is looked
	 * up at click time, not when the dialog is created.
	 */
	public DialogInterface.OnClickListener linkListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only a MainActivity host can handle the link; in any other host the positive button
			// just closes the dialog.
			if (getActivity() instanceof MainActivity) {
				// The link is set, handled at once through the activity and then cleared, so the
				// manager holds no link after this click.
				DeepLinkManager.getInstance().setLink(Uri.parse(getString(R.string.url_scheme) + "alexa-flow"));
				((MainActivity) getActivity()).handleDeepLink(DeepLinkManager.getInstance().getDeepLink());
				DeepLinkManager.getInstance().clearLink();
			}
		}
	};
}
