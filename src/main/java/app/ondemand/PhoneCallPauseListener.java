package app.ondemand;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class PhoneCallPauseListener extends PhoneStateListener {

    public final OnDemandServiceBinder binder;
    /**
     * Set only when a call paused playback, so going idle resumes only that pause and never a
     * pause the user made.
     */
    public boolean pausedByCall = false;

    public PhoneCallPauseListener(final OnDemandServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onCallStateChanged(final int state, final String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Device call state: Off-hook. At least one call exists that is dialing, active or on hold, and no calls are ringing or waiting.
                if (binder.isPlaybackReady() && !binder.paused) {
                    pausedByCall = true;
                    binder.togglePause();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //Device call state: No activity.
                if (pausedByCall) {
                    if (binder.paused) {
                        // togglePause flips state, so it is called only while still paused.
                        // Playback the user resumed during the call is left alone.
                        binder.togglePause();
                    }
                    pausedByCall = false;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                //Device call state: Ringing. A new call arrived and is ringing or waiting. In the latter case, another call is already active.
                if (binder.isPlaybackReady() && !binder.paused) {
                    pausedByCall = true;
                    binder.togglePause();
                }
                break;
            default:
                break;
        }
    }
}
