/*
 * Builds an AlertDialog from the public message field, an optional title id and a positive button
 * id (OK by default). The listener set before showing gets onDialogShown from onStart and
 * onPositiveButtonClicked from the button.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Alert dialog as a fragment: optional title, a message and a positive button; {@link #listener}
 * hears when it is shown and when the button is pressed.
 */
public class FLAlertDialogFragment extends DialogFragment {

    public String message;
    public FLDialogAdapter listener;
    private int titleId;
    private int positiveButtonTextId = android.R.string.ok;

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setPositiveButtonTextId(int positiveButtonTextId) {
        this.positiveButtonTextId = positiveButtonTextId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(positiveButtonTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener the button only closes the dialog.
                        if (listener != null) {
                            listener.onPositiveButtonClicked(FLAlertDialogFragment.this);
                        }
                    }
                });
        // The default titleId of 0 means no title, so only positive ids are resolved with
        // getString.
        if (titleId > 0) {
            builder.setTitle(getString(titleId));
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, so onDialogShown can be called more than
        // once for one dialog.
        if (listener != null) {
            listener.onDialogShown(this);
        }
    }
}
