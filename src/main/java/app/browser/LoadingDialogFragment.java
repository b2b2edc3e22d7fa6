/*
 * Builds a light-themed, indeterminate ProgressDialog that shows the message field and cannot be
 * dismissed, both through setCancelable(false) and through a key listener that consumes the back
 * key.
 */
package app.browser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

/**
 * Indeterminate progress dialog that cannot be cancelled.
 */
public class LoadingDialogFragment extends DialogFragment {

    /**
     * Read only inside onCreateDialog, so a different text must be assigned before the dialog is
     * created.
     */
    public String message = "Loading...";
    public ProgressDialog progressDialog;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
       progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
       progressDialog.setMessage(message);
       progressDialog.setIndeterminate(true);
       progressDialog.setCancelable(false);
       DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
           @Override
           public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
               // Returning true marks the back key as handled, while any other key returns false
               // and gets default handling.
               if (keyCode == KeyEvent.KEYCODE_BACK) {
                   return true;
               }
               return false;
           }
       };
       progressDialog.setOnKeyListener(onKeyListener);
       // Disable the back button
       return progressDialog;
    }

}
