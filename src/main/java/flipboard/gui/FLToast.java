package flipboard.gui;

import android.widget.Toast;

import flipboard.activities.FlipboardActivity;

/**
 * Short messages shown over an activity.
 */
public class FLToast {

    public static void showError(FlipboardActivity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
