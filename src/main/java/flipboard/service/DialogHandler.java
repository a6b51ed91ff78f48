/*
 * Shows a titled message with one OK button that closes the dialog.
 */
package flipboard.service;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Plain alert dialogs.
 */
public class DialogHandler {
    public static void showAlert(Activity activity, String title, String message, boolean cancelable) {
        // A finishing activity can no longer host a dialog window, so the call is dropped.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
