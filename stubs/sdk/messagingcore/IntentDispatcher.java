package messagingcore;

import android.content.Context;
import android.content.Intent;

/** Stand-in for Firebase Messaging's intent processor: hands an intent to the app's own receivers. */
public class IntentDispatcher {
    private final Context context;

    public IntentDispatcher(Context context) {
        this.context = context;
    }

    public void dispatch(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
