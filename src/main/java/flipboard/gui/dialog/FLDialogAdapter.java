package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Listener of an {@link FLAlertDialogFragment} with empty methods; subclasses override what they
 * need.
 */
public abstract class FLDialogAdapter {

    public void onDialogShown(DialogFragment dialog) {
    }

    public void onPositiveButtonClicked(DialogFragment dialog) {
    }
}
