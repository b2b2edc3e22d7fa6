/*
 * Fills the adults-only prompt from the intent's showName and localized texts, and ends in one of
 * two ways. Agreeing saves the age flag in the app preferences and hands the same showName back
 * with RESULT_OK, so the caller can go on opening that show. Declining just closes the screen with
 * the default result.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.downtownradio.R;
import com.renvolia.framework.controller.MainApplication;

/**
 * Asks whether the listener is over 18 before an adults-only show opens. Yes stores AgeOver18 and
 * returns the show name (request 1239); no returns nothing.
 */
public class AgeGateActivity extends AppCompatActivity {

    public ListenMainApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_gate);
        app = (ListenMainApplication) MainApplication.instance;

        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("showName"));
        ((TextView) findViewById(R.id.txtMessage)).setText(app.getLocalizedString("age_gate_message"));
        ((TextView) findViewById(R.id.btnYes)).setText(app.getLocalizedString("age_gate_yes"));
        ((TextView) findViewById(R.id.btnNo)).setText(app.getLocalizedString("age_gate_no"));
    }

    public void onYesButtonListener(View view) {
        // The flag is written and committed before the result is set, so it is already stored when
        // the caller handles the result.
        app.prefs.putBoolean("AgeOver18", true);
        app.prefs.commit();
        Intent data = new Intent();
        // The showName is copied from the incoming intent, so the caller gets back exactly the
        // show it asked about.
        data.putExtra("showName", getIntent().getStringExtra("showName"));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * No setResult here, so the caller gets RESULT_CANCELED with no data intent.
     */
    public void onNoButtonListener(View view) {
        finish();
    }
}
