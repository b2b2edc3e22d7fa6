/*
 * Bottom sheet that asks the user to exempt the app from battery optimization. onCreateView
 * inflates the layout, fills its texts from the application's localized strings, puts the app name
 * into the description and colors the settings card with the primary color. Of the two listeners,
 * one only closes the sheet and the other closes it and then opens the system battery-optimization
 * settings list.
 */
package app.browser;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.downtownradio.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renvolia.framework.controller.MainApplication;

public class PowerManagementFragment extends BottomSheetDialogFragment {

    public View rootView;
    /**
     * Calls dismiss() first, then opens the system list of per-app battery-optimization settings.
     */
    public OnClickListener batterySettingsClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			dismiss();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(intent);
		}
	};
    public OnClickListener notNowClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
	   		dismiss();
		}
	};
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

    	rootView = inflater.inflate(R.layout.fragment_power_management, container, false);

        // The cast requires MainApplication.instance to be a ListenMainApplication, which supplies
        // the localized strings and primary color used below.
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        
        TextView btnNotNow = (TextView) rootView.findViewById(R.id.btnNotNow);
        btnNotNow.setText(app.getLocalizedString("battery_management_settings_not_now_button"));
        btnNotNow.setOnClickListener(notNowClickListener);
        // The not-now button is forced visible here, whatever the layout sets.
        btnNotNow.setVisibility(View.VISIBLE);
        
        ((TextView) rootView.findViewById(R.id.txtDescription)).setText(app.getLocalizedString("battery_management_description").replace("#APP_NAME#", app.getString(R.string.app_name)));
        
        CardView btnSettings = (CardView) rootView.findViewById(R.id.btnSettings);
        btnSettings.setCardBackgroundColor(app.getPrimaryColor());
        ((TextView) btnSettings.findViewById(R.id.txtButtonTitle)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) btnSettings.findViewById(R.id.txtButtonTitle)).setText(app.getLocalizedString("battery_management_settings_button"));
        // The click listener goes on the lytButton child inside the card, not on the card itself,
        // so only taps on that child open the settings.
        btnSettings.findViewById(R.id.lytButton).setOnClickListener(batterySettingsClickListener);
        
        return rootView;
    }

}
